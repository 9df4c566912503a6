/*
 * Carries a user's account details taken from a SOAP response and maps them to ksoap2 properties
 * by index. The SoapObject constructor reads twelve named properties. getPropertyInfo, getProperty
 * and setProperty share one index order from 0 to 11, and getPropertyCount returns 12 so that
 * ksoap2 visits each index once. The password sits outside that mapping, so it is never read from
 * a response or exchanged through these methods.
 */
package gov.jalbelio.bema.Entity;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class User implements KvmSerializable{
	
	/**
	 * Fields are public, so they can be set without the setters below; password has no index in
	 * the property mapping.
	 */
	public String userName;
	public String password;
	public String responseMessage;
	
	
	
	public String userId;
	public String userRole;
	public String subDivisionId;
	public String subDivisionName;
	public String divisionId;
	public String divisionName;
	public String imei;
	public String phoneNo;
	public String lastVisited;
	
	/**
	 * Static class handle, not one of the twelve mapped properties.
	 */
	public static Class<User> USER_CLASS = User.class;
	
	/**
	 * Index 0 in the property mapping, parsed from the "authenticated" text.
	 */
	public boolean isAuthenticated;
	
	
	
	/**
	 * Leaves every string null and isAuthenticated false until setters or setProperty fill them.
	 */
	public User() {
	}
	
	
	/**
	 * toString is called on every value read here, so a null value throws NullPointerException;
	 * the names match those in getPropertyInfo, which keeps this constructor and the index mapping
	 * in agreement.
	 */
	public User(SoapObject soapObject) {
		

		// parseBoolean gives true only for "true" in any letter case: "True" gives true, while "1"
		// or "yes" gives false.
		isAuthenticated = Boolean.parseBoolean(soapObject.getProperty("authenticated").toString());
		
		userName = soapObject.getProperty("username").toString();
		userId = soapObject.getProperty("userid").toString();
		imei = soapObject.getProperty("imeino").toString();
		userRole = soapObject.getProperty("userrole").toString();
		divisionId = soapObject.getProperty("divid").toString();
		divisionName = soapObject.getProperty("divname").toString();
		subDivisionId = soapObject.getProperty("subdiv").toString();
		subDivisionName = soapObject.getProperty("suddivname").toString();
		phoneNo = soapObject.getProperty("mobileno").toString();
		lastVisited = soapObject.getProperty("lastvisited").toString();
		responseMessage = soapObject.getProperty("respmsg").toString();
		
	}


	@Override
	public Object getProperty(int index) {
		// The index order must match getPropertyInfo and setProperty; index 0 returns
		// isAuthenticated boxed as a Boolean, and any index outside 0 to 11 returns null.
		switch (index) {

		case 0:
			return isAuthenticated;
		case 1:
			return divisionId;
		case 2:
			return divisionName;
		case 3:
			return imei;
		case 4:
			return lastVisited;
		case 5:
			return phoneNo;
		case 6:
			return responseMessage;
		case 7:
			return subDivisionId;
		case 8:
			return subDivisionName;
		case 9:
			return userId;		
		case 10:
			return userName;
		case 11:
			return userRole;
	
		}
		return null;
	}
	
	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {
		// Sets only the name and type; index 0 is typed boolean and the other eleven are strings,
		// and an index outside 0 to 11 leaves info untouched.
		switch (index) {
		case 0:
			info.name = "authenticated";
			info.type = PropertyInfo.BOOLEAN_CLASS;
			break;
		case 1:
			info.name = "divid";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "divname";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "imeino";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "lastvisited";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "mobileno";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "respmsg";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "subdiv";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "suddivname";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "userid";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 10:
			info.name = "username";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "userrole";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		
		}
		
	}
	
	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in the three index switches; raising it without adding
		// cases gives null values and unnamed info for the extra indices.
		return 12;
	}
	
	@Override
	public void setProperty(int index, Object value) {
		// Every case calls value.toString, so a null value throws NullPointerException, and an
		// index outside 0 to 11 changes nothing; for example setProperty(0, "TRUE") sets
		// isAuthenticated to true.
		switch (index) {
		case 0:
			isAuthenticated = Boolean.parseBoolean(value.toString());
			break;
		case 1:
			divisionId = value.toString();
			break;
		case 2:
			divisionName = value.toString();
			break;
		case 3:
			imei = value.toString();
			break;
		case 4:
			lastVisited = value.toString();
			break;
		case 5:
			phoneNo = value.toString();
			break;
		case 6:
			responseMessage = value.toString();
			break;
		case 7:
			subDivisionId = value.toString();
			break;
		case 8:
			subDivisionName = value.toString();
			break;
		case 9:
			userId = value.toString();
			break;
		case 10:
			userName = value.toString();
			break;
		case 11:
			userRole = value.toString();
			break;
		
		}
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isAuthenticated() {
		return isAuthenticated;
	}

	public void setAuthenticated(boolean isAuthenticated) {
		this.isAuthenticated = isAuthenticated;
	}


	public String getUserRole() {
		return userRole;
	}


	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}


	public String getSubDivisionId() {
		return subDivisionId;
	}


	public void setSubDivisionId(String subDivisionId) {
		this.subDivisionId = subDivisionId;
	}


	public String getSubDivisionName() {
		return subDivisionName;
	}


	public void setSubDivisionName(String subDivisionName) {
		this.subDivisionName = subDivisionName;
	}


	public String getDivisionId() {
		return divisionId;
	}


	public void setDivisionId(String divisionId) {
		this.divisionId = divisionId;
	}


	public String getDivisionName() {
		return divisionName;
	}


	public void setDivisionName(String divisionName) {
		this.divisionName = divisionName;
	}


	public String getImei() {
		return imei;
	}


	public void setImei(String imei) {
		this.imei = imei;
	}


	public String getPhoneNo() {
		return phoneNo;
	}


	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}


	public String getLastVisited() {
		return lastVisited;
	}


	public void setLastVisited(String lastVisited) {
		this.lastVisited = lastVisited;
	}


	public String getResponseMessage() {
		return responseMessage;
	}


	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
	
	

}
