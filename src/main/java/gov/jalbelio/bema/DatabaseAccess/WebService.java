/*
 * Static SOAP client built on ksoap2 that talks to two services: one for login, consumer and meter
 * downloads and field-work uploads, and a second one for the installation-date check. Every method
 * follows the same path: build a SoapObject named after the operation, add properties in order,
 * wrap it in a SOAP 1.1 envelope with a type mapping, send it through an HttpTransportSE with a
 * timeout, and then read the response. Upload methods take the credentials from
 * ApplicationVariables.LoggedUser, so a user must be logged in and stored there before any upload
 * is called. Failures come back as null instead of an exception, and most methods also write the
 * outcome to the local log through LocalDatabaseLog using ApplicationVariables.context.
 */
package gov.jalbelio.bema.DatabaseAccess;

import android.util.Base64;

import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.Entity.ApplicationLog;
import gov.jalbelio.bema.Entity.Consumer;
import gov.jalbelio.bema.Entity.Meter;
import gov.jalbelio.bema.Entity.SavedMeter;
import gov.jalbelio.bema.Entity.User;

import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Has only static members and no shared mutable state, so every call builds its own request,
 * envelope and transport and calls do not affect one another.
 */
public class WebService {

//	HGB Service URL & Namespace
	public static final String HGB_SERVICEURL = "http://gis.utility.example/WebService/WebServiceGIS.asmx?WSDL/";
//	Service namespace
	public static final String HGB_SERVICENAMESPACE = "http://utility.example/";
//	HGB Webservices methods 
	public static final String HGB_IS_ALLOWED_INSTALLATION_DATE_CHANGE = "isAllowedInstallationDateChange";

	
//	Service URL. Remember "?wsdl" needs to be added with the original service URL
	public static final String SERVICEURL = "http://webservice.utility.example/Mywebservice/RacewebService?wsdl/";
	/**
	 * The SOAPAction for each call on the main service is this namespace with the operation name
	 * appended directly, so the trailing slash is part of every action string.
	 */
	public static final String SERVICENAMESPACE = "http://race/";
//	Authentication use login method of service
	public static final String AUTHENTICATION_METHOD = "Login";
//	Use getMIRSNConsumer method
	public static final String UPLOAD_SAVED_DATA_METHOD = "getMIRSNConsumer";
	/**
	 * Has the same operation name as UPLOAD_SAVED_DATA_METHOD and
	 * UPLOAD_NEWCOSUMER_METER_ALLOTMENT_METHOD, but each constant is separate, so changing this
	 * one leaves the other two unchanged.
	 */
	public static final String DOWNLOAD_CONSUMER_LIST_METHOD = "getMIRSNConsumer";
	/**
	 * Operation called by downloadMeterList; its raw response body goes back to the caller
	 * unparsed.
	 */
	public static final String DOWNLOAD_METER_LIST_METHOD = "getMeterDetails";
//	Method to allot unmetered to meter from new consumer list
	public static final String UPLOAD_NEWCOSUMER_METER_ALLOTMENT_METHOD = "getMIRSNConsumer";
//	Method to allot unmetered to meter from unmetered consumer list
	public static final String UPLOAD_UNMETERED_TO_METERED_ALLOTMENT_METHOD = "unmeterToMeter";
//	Method to upload meter shift data to server
	public static final String UPLOAD_METER_SHIFT_METHOD = "updateMeterShift";
//	Method to upload metered meter replacement data to server
//	Also being used for phase change
	public static final String UPLOAD_METER_REPLACEMENT_METHOD = "meterReplacementNew";


//	Login is a static function. It is called without instancing the WebService class
	public static User login(String li_sUserId, String li_sPassword, String li_sImei
			, String li_sUserRole, String li_sVersion) {

//		This function tries to login using the login service provided by the webserver.
//		The variable result has been defined as an Object to take any type of response
//		from the service call
		Object result = null;
		// Building the request also happens inside this try, so any failure from here on,
		// including a bad cast of the response, ends in the catch and returns null.
		try{
			
//			Define a soap object using the namespace of the service and the service name
			SoapObject request = new SoapObject(SERVICENAMESPACE, AUTHENTICATION_METHOD);
			
			System.out.println("*******************************************Logging in Webservice");

//			Proeprties required by the service
	        request.addProperty("userid", li_sUserId);
	        request.addProperty("password", li_sPassword);
	        // ksoap2 writes properties as child elements in the order they are added, so this
	        // order is the element order the server receives.
	        request.addProperty("imei", li_sImei);
	        request.addProperty("userrole", li_sUserRole);
	        request.addProperty("version", li_sVersion);
	        
	        // Create soap envelope
	        SoapSerializationEnvelope envelope = 
	        		new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        // Makes the request object the body of the outgoing envelope; without this call the
	        // envelope would have nothing to send.
	        envelope.setOutputSoapObject(request);

//	        Necessary to deserialize the object returned by the service
//	        Mapping for a custom object should always be done before
//	        performing any service calls.
	        envelope.addMapping(SERVICENAMESPACE, User.USER_CLASS
	        		.getSimpleName(), User.USER_CLASS);
	        
//	        Service object consisting of service URL and its timeout
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(SERVICEURL,
	        		30000);
//	        Method to call this service
	        String soapAction = SERVICENAMESPACE + AUTHENTICATION_METHOD; 
	        
//	        Call service with the envelope and its method
	        androidHttpTransport.call(soapAction, envelope);
	        
	        
	        // getResponse gives the first element of the response body; a SOAP fault makes it
	        // throw, and the catch turns that into null.
	        result = envelope.getResponse();
			if(result != null){
				System.out.println(": ***************************result returned i NOT null"+result);
            	// The cast requires a complex response; a plain text reply throws
            	// ClassCastException, which also ends in the catch and returns null.
            	return new User((SoapObject)result);
            }
        	else{
        		System.out.println(": ***************************result returned is null"+result);
            	// A missing response and a failed call both return null, so the caller cannot tell
            	// them apart from the return value alone.
            	return null;	
        	}

		}
		catch(Exception ex){
			System.out.println("******************************Webservice Exception"+ex);
	        return null;
		}
	}

	/**
	 * Asks the second service whether the installation date may be changed for one consumer and
	 * returns the reply as trimmed text. Each of the three outcomes (reply, null reply, exception)
	 * is written to the local log under a key built from the consumer id. The caller receives null
	 * both when the reply is missing and when the call fails.
	 */
	public static String isAllowedInstallationDateChange(String consumerId) {

		try {

			// This call uses the second service's namespace and operation, not the main service
			// constants used by the other methods.
			SoapObject request = new SoapObject(HGB_SERVICENAMESPACE, HGB_IS_ALLOWED_INSTALLATION_DATE_CHANGE);

			System.out.println("*******************************************Logging in Webservice");

			// The parameter name "ConId" has to match the name the service expects, including its
			// case.
			request.addProperty("ConId", consumerId);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// ksoap2's dotNet flag writes the request in the form .NET services expect, so the
			// parameter is bound on the server side; this is the only method here that sets it.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			envelope.addMapping(HGB_SERVICENAMESPACE, User.USER_CLASS.getSimpleName(), User.USER_CLASS);

			// The timeout is in milliseconds, so this is 30 seconds; the download and upload calls
			// use 90000, which is 90 seconds.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(HGB_SERVICEURL, 30000);
			// For example, the action is the namespace followed directly by
			// "isAllowedInstallationDateChange", with no separator between them.
			String soapAction = HGB_SERVICENAMESPACE + HGB_IS_ALLOWED_INSTALLATION_DATE_CHANGE;

//	        Call service with the envelope and its method
			androidHttpTransport.call(soapAction, envelope);

			Object result = envelope.getResponse();
			if (result != null) {
				System.out.println(": ***************************result returned i NOT null" + result);
				// The log key is the consumer id, two spaces, then fixed text; for consumer id 123
				// it is "123  LOG_KEY_CHECK_INSTALLATION_DATE_CHANGE_ALLOWED".
				ApplicationLog log = new ApplicationLog(consumerId + "  LOG_KEY_CHECK_INSTALLATION_DATE_CHANGE_ALLOWED"
						, new Date(), result.toString().trim());
				new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				// The reply is trimmed the same way for the log entry and for the return value, so
				// both hold the same text.
				return result.toString().trim();
			} else {
				System.out.println(": ***************************result returned is null" + result);

				ApplicationLog log = new ApplicationLog(consumerId + "  LOG_KEY_CHECK_INSTALLATION_DATE_CHANGE_ALLOWED"
						, new Date(), "NULL RETURNED");
				// A null reply is logged with the fixed text "NULL RETURNED" so it shows up in the
				// log as a separate case from an exception.
				new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);

				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("******************************Webservice Exception" + ex);

			// ex.toString gives the exception class name followed by its message, which becomes
			// the log value.
			ApplicationLog log = new ApplicationLog(consumerId + "  LOG_KEY_CHECK_INSTALLATION_DATE_CHANGE_ALLOWED"
					, new Date(), ex.toString());
			new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);

			return null;
		}
	}

	/**
	 * Downloads the consumer list for one work type and returns the whole parsed response body
	 * without reading it, leaving all parsing to the caller. typeMRMS_New is sent as cons_type and
	 * also picks the log key, which is used only when the call fails. The argument must not be
	 * null, because equals is called on it before the try.
	 */
	public static Object downloadConsumerList(String li_sUserId, String li_sPassword
			, String li_sImei, String typeMRMS_New) {

		// Mapping: "MR" gives the meter replacement key, "MR_PC" gives the phase change key, and
		// any other code, for example "UM", is used as the key unchanged.
		String 		LOG_KEY = null;
//		UM 			- Un-meter-to-meter
//		MR 			- Meter replacement
//		MR_PC 		- Meter replacement for phase change

		if(typeMRMS_New.equals("MR"))
			LOG_KEY	= "LOG_KEY_DOWNLOAD_CONSUMERS_METER_REPLACEMENT";
		else if(typeMRMS_New.equals("MR_PC"))
			LOG_KEY	= "LOG_KEY_DOWNLOAD_CONSUMERS_PHASE_CHANGE";
		else
			LOG_KEY	= typeMRMS_New;


//		Object doesn't necessarily have to be a string.
		Object result = null;
		
//		Define a soap object using the namespace of the service and the service name
		SoapObject request = new SoapObject(SERVICENAMESPACE, DOWNLOAD_CONSUMER_LIST_METHOD);

//			Proeprties required by the service
        request.addProperty("userid", li_sUserId);
        request.addProperty("password", li_sPassword);
        request.addProperty("imei", li_sImei);
        // The server receives the raw type code, never the derived log key.
        request.addProperty("cons_type", typeMRMS_New); 	
        
        System.out.println("************************Web***User*"+li_sImei);
        System.out.println("*************************Web**User*"+li_sUserId);
        System.out.println("**************************Web*type*"+typeMRMS_New);

        // Only building the envelope, the transport call and reading the body are inside the try,
        // so only those failures get logged.
        try{
	        SoapSerializationEnvelope envelope = 
	        		new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope.setOutputSoapObject(request);
		    
	        // Registers the mapping on this envelope only; every method registers its own mapping
	        // because no envelope is shared between calls.
	        envelope.addMapping(SERVICENAMESPACE, Consumer.CONSUMER_CLASS
	        		.getSimpleName(), Consumer.CONSUMER_CLASS);
	        
//	        Service object consisting of service URL and its timeout
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(SERVICEURL,
	        		90000);
	        
//	        Method to call this service
	        String soapAction = SERVICENAMESPACE + DOWNLOAD_CONSUMER_LIST_METHOD; 
	        
//	        Call service with the envelope and its method
	        androidHttpTransport.call(soapAction, envelope);
	        

	        // bodyIn is whatever ksoap2 parsed as the response body, returned without the fault
	        // check that getResponse performs, so the caller must check the object's type before
	        // using it.
	        result = envelope.bodyIn;
	        return result;
	    }
	    catch(Exception ex){
				ex.printStackTrace();
				// The failure message starts with the type code, for example "MR
				// java.net.SocketTimeoutException: ...".
				ApplicationLog log = new ApplicationLog(LOG_KEY, new Date()
						,typeMRMS_New+" "+ex.toString());
				new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				
	    	return null;
	    }
	
	}

	/**
	 * Downloads the meter list with the user's credentials and returns the raw parsed body, in the
	 * same way as downloadConsumerList, but with a fixed log key and a Meter type mapping.
	 */
	public static Object downloadMeterList(String li_sUserId, String li_sPassword, String li_sImei) {

		String 		LOG_KEY = null;

		LOG_KEY	= "LOG_KEY_DOWNLOAD_METERS";


//		Object doesn't necessarily have to be a string.
		Object result = null;

//		Define a soap object using the namespace of the service and the service name
		SoapObject request = new SoapObject(SERVICENAMESPACE, DOWNLOAD_METER_LIST_METHOD);

//			Proeprties required by the service
        request.addProperty("userid", li_sUserId);
        request.addProperty("password", li_sPassword);
        request.addProperty("imei", li_sImei);

        System.out.println("************************Web***User*"+li_sImei);
        System.out.println("*************************Web**User*"+li_sUserId);

        try{
	        SoapSerializationEnvelope envelope = 
	        		new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope.setOutputSoapObject(request);

	        // Maps Meter's simple class name in the main namespace to Meter.METER_CLASS so that
	        // matching elements in the reply can be read into that type.
	        envelope.addMapping(SERVICENAMESPACE, Meter.METER_CLASS
	        		.getSimpleName(), Meter.METER_CLASS);

//	        Service object consisting of service URL and its timeout
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(SERVICEURL,
	        		90000);

//	        Method to call this service
	        String soapAction = SERVICENAMESPACE + DOWNLOAD_METER_LIST_METHOD;

//	        Call service with the envelope and its method
	        androidHttpTransport.call(soapAction, envelope);


	        // As in the consumer download, the body is returned as parsed and may be a fault
	        // object, so the caller has to check its type.
	        result = envelope.bodyIn;
	        return result;
	    }
	    catch(Exception ex){
				ex.printStackTrace();
				ApplicationLog log = new ApplicationLog(LOG_KEY, new Date()
						,ex.toString());
				new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);

	    	return null;
	    }

	}

	/**
	 * Picks the operation from consType ("NI", "UM", "MS" or "MR", any case), adds the properties
	 * for that type and returns the server's text reply. Any other value leaves request null, and
	 * the first addProperty call outside the try then throws to the caller. Unlike the other
	 * upload methods, this one writes nothing to the local log.
	 */
	public static String uploadSavedDataBasicDetails(String consType, SavedMeter savedMeter_Temp) {
		
		SoapObject request = null;
		// equalsIgnoreCase makes "ni" and "Ni" match the same branch as "NI".
		if(consType.equalsIgnoreCase("NI"))
			request = new SoapObject(SERVICENAMESPACE, UPLOAD_NEWCOSUMER_METER_ALLOTMENT_METHOD);
		else if(consType.equalsIgnoreCase("UM"))
			request = new SoapObject(SERVICENAMESPACE, UPLOAD_UNMETERED_TO_METERED_ALLOTMENT_METHOD);
		else if(consType.equalsIgnoreCase("MS"))
			request = new SoapObject(SERVICENAMESPACE, UPLOAD_METER_SHIFT_METHOD);
		else if(consType.equalsIgnoreCase("MR"))
		{
			request = new SoapObject(SERVICENAMESPACE, UPLOAD_METER_REPLACEMENT_METHOD);
			System.out.println("************************Upload method  MR");
		}
			
        
        System.out.println("************************Upload USerId"+ApplicationVariables.LoggedUser.getUserId());
        System.out.println("************************Upload IMEI"+ApplicationVariables.LoggedUser.getImei());
        // The credentials come from the logged-in user, not from the parameters; these reads
        // happen before the try, so a missing LoggedUser reaches the caller as an exception.
        request.addProperty("userid", ApplicationVariables.LoggedUser.getUserId());
        request.addProperty("password", ApplicationVariables.LoggedUser.getPassword());
		request.addProperty("imei", ApplicationVariables.LoggedUser.getImei());
		
        // The consumer id is sent for every type; the type-specific fields are added after it.
        request.addProperty("con_id", savedMeter_Temp.getConsumerId());
    	System.out.println("************************Upload con_id"+savedMeter_Temp.getConsumerId());	

        if(consType.equalsIgnoreCase("MR"))
        {
        	// The old meter photo must be present for "MR", because its length is read here,
        	// before the try.
        	System.out.println("************************Old meter photo bytes"+savedMeter_Temp.getOldMeterPhoto().length);
        	// Base64 turns every 3 bytes into 4 characters, so a 30000-byte photo becomes 40000
        	// characters of request text; NO_WRAP keeps it on one line.
        	String oldMeterStr	= Base64.encodeToString(savedMeter_Temp.getOldMeterPhoto()
        			, Base64.NO_WRAP);
        	System.out.println("************************Old meter photo bytes"+oldMeterStr.length());
        	oldMeterStr = oldMeterStr.replace("\n","");

            request.addProperty("old_met_photo", oldMeterStr); 
            request.addProperty("body_seal_no", savedMeter_Temp.getBodySealNo()); 
            request.addProperty("term_seal_no", savedMeter_Temp.getTerminalSealNo()); 
            request.addProperty("mrt_no", savedMeter_Temp.getMrtNo());
            
            // Only a null reading is replaced by "0"; an empty string is sent as it is, unlike the
            // kVAh reading in the later methods, where blanks are also replaced.
            if(savedMeter_Temp.getOldMeterReading() == null)
            	request.addProperty("final_read", "0");
            else 
            	request.addProperty("final_read", savedMeter_Temp.getOldMeterReading());
            
            request.addProperty("read_stat", savedMeter_Temp.getOldMeterStatus());
        	System.out.println("************************Upload reading"+savedMeter_Temp.getOldMeterReading());
        	System.out.println("************************Upload read_stat"+savedMeter_Temp.getOldMeterStatus());
			       
            // For "MR" the new meter number and the new meter's photo and coordinates are sent
            // together with the old meter data in one request.
            request.addProperty("meter_no", savedMeter_Temp.getNewMeterNo());

            String newMeterStr = Base64.encodeToString(savedMeter_Temp.getNewMeterPhoto(), Base64.NO_WRAP);
            newMeterStr = newMeterStr.replace("\n", "");
            request.addProperty("new_met_photo", newMeterStr);
			
            request.addProperty("latitude", savedMeter_Temp.getNewMeterLatitude());
        	System.out.println("************************Upload latitude"+savedMeter_Temp.getNewMeterLatitude()
        			+savedMeter_Temp.getNewMeterPhoto().length );
            request.addProperty("longitude", savedMeter_Temp.getNewMeterLongitude());
            System.out.println("************************Seal No"+savedMeter_Temp.getBodySealNo()
            		+" "+savedMeter_Temp.getTerminalSealNo());
            
            // The remarks field is always the fixed text "NA"; no user remark is sent.
            request.addProperty("remarks", "NA");
        } 
        
        // Meter shift sends the old meter photo under the name "meterphoto", with the old meter's
        // coordinates instead of the new meter's.
        if(consType.equalsIgnoreCase("MS"))
        {
        	String oldMeterStr = Base64.encodeToString(savedMeter_Temp.getOldMeterPhoto()
        			, Base64.NO_WRAP);
        	oldMeterStr = oldMeterStr.replace("\n", "");
            request.addProperty("meterphoto", oldMeterStr);
            
            request.addProperty("latitude", savedMeter_Temp.getOldMeterLatitude());
        	System.out.println("************************Upload latitude"+savedMeter_Temp.getOldMeterLatitude());
            request.addProperty("longitude", savedMeter_Temp.getOldMeterLongitude());
           
        }
        
        // Unmetered-to-metered sends the new meter photo under "meterphoto" and uses "remark"
        // (singular), while "MR" uses "remarks"; the server reads each operation's own names.
        if(consType.equalsIgnoreCase("UM"))
        {
        	
        	request.addProperty("meter_no", savedMeter_Temp.getNewMeterNo());
        	
        	String newMeterStr = Base64.encodeToString(savedMeter_Temp.getNewMeterPhoto(), Base64.NO_WRAP);
            newMeterStr = newMeterStr.replace("\n", "");
            request.addProperty("meterphoto", newMeterStr);
            
            request.addProperty("latitude", savedMeter_Temp.getNewMeterLatitude());
        	System.out.println("************************Upload latitude"+savedMeter_Temp.getNewMeterLatitude());
            request.addProperty("longitude", savedMeter_Temp.getNewMeterLongitude());
            request.addProperty("remark", "NA");
            request.addProperty("body_seal_no", savedMeter_Temp.getBodySealNo()); 
            request.addProperty("term_seal_no", savedMeter_Temp.getTerminalSealNo()); 
            request.addProperty("mrt_no", savedMeter_Temp.getMrtNo());  
        }
        
        
        // From here on, a failure returns null instead of throwing.
        try{
	        SoapSerializationEnvelope envelope = 
	        		new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope.setOutputSoapObject(request);
		    
	        // Every upload method maps SavedMeter the same way, even though the reply is read only
	        // as plain text.
	        envelope.addMapping(SERVICENAMESPACE, SavedMeter.SAVED_METER_CLASS
	        		.getSimpleName(), SavedMeter.SAVED_METER_CLASS);
	        
//	        Service object consisting of service URL and its timeout
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(SERVICEURL,
	        		90000);
	        
//	        Call service with the envelope and its method
	        if(consType.equalsIgnoreCase("NI"))
	        {
	        	System.out.println("************************Upload android http Transport NI");
				// The SOAPAction branch repeats the request's branch, so the action and the
				// operation name in the body always refer to the same constant.
				androidHttpTransport.call(SERVICENAMESPACE + UPLOAD_NEWCOSUMER_METER_ALLOTMENT_METHOD
						, envelope);
	        }
			else if(consType.equalsIgnoreCase("UM"))
			{
				System.out.println("************************Upload android http Transport UM");
				androidHttpTransport.call(SERVICENAMESPACE + UPLOAD_UNMETERED_TO_METERED_ALLOTMENT_METHOD
						, envelope);
			}
			else if(consType.equalsIgnoreCase("MS"))
			{
				System.out.println("************************Upload android http Transport MS");
				androidHttpTransport.call(SERVICENAMESPACE + UPLOAD_METER_SHIFT_METHOD
						, envelope);
			}
			else if(consType.equalsIgnoreCase("MR"))
			{
				System.out.println("************************Upload android http Transport MR");
				androidHttpTransport.call(SERVICENAMESPACE + UPLOAD_METER_REPLACEMENT_METHOD
						, envelope);				
			}
	        
	        // The reply must be a plain value: a complex reply fails the cast, and a fault makes
	        // getResponse throw; both end in the catch.
	        String result = ((SoapPrimitive)envelope.getResponse()).toString();
			if(result != null){
				System.out.println("*************************Web**upload data result not null*"+result.toString());
				return result.toString();
            }
        	else{
        		System.out.println("*************************Web**upload data result IS null*");
            	return null;	
        	}

	    }
	    catch(Exception ex){
	    	System.out.println("******************************Webservice Exception"+ex);
	    	// A failure here is only printed and is not written to the local log.
	    	return null;
	    }
	}


	/**
	 * Uploads a meter replacement in steps chosen by consType: "MR_BASIC_DETAILS" sends the fields
	 * only, "MR_OLD_METER_PHOTO" adds the old photo and "MR_NEW_METER_PHOTO" adds the new one.
	 * Every step sends the full set of fields to the same operation, with req_type telling the
	 * server which step it is. The outcome of each step is logged under the consumer id plus a key
	 * for that step; any other consType sends the fields with no photo and writes no log.
	 */
	public static String uploadMeterReplacement(SavedMeter savedMeter_Temp, String consType) {
		
		SoapObject request = new SoapObject(SERVICENAMESPACE, UPLOAD_METER_REPLACEMENT_METHOD);

        System.out.println("************************Upload USerId"+ApplicationVariables.LoggedUser.getUserId());
        System.out.println("************************Upload IMEI"+ApplicationVariables.LoggedUser.getImei());
        request.addProperty("userid", ApplicationVariables.LoggedUser.getUserId());
        request.addProperty("password", ApplicationVariables.LoggedUser.getPassword());
		request.addProperty("imei", ApplicationVariables.LoggedUser.getImei());
		
        request.addProperty("con_id", savedMeter_Temp.getConsumerId());
    	
//    	For distinguishing the conditions
        request.addProperty("req_type", consType);
 
        // Seal numbers

        request.addProperty("body_seal_no", savedMeter_Temp.getBodySealNo());
        request.addProperty("term_seal_no", savedMeter_Temp.getTerminalSealNo());

        // Meter reading

        request.addProperty("mrt_no", savedMeter_Temp.getMrtNo());

        // A null old reading is sent as "0"; any other value, an empty string included, is sent
        // unchanged.
        if (savedMeter_Temp.getOldMeterReading() == null)
            request.addProperty("final_read", "0");
        else
            request.addProperty("final_read", savedMeter_Temp.getOldMeterReading());

        // The kVAh reading falls back to "0" when it is null or only whitespace; for example "   "
        // trims to length 0 and gives "0", while " 12 " is sent untrimmed.
        if (savedMeter_Temp.getOldMeterReadingKVAH() == null ||
                savedMeter_Temp.getOldMeterReadingKVAH().trim().length() <= 0)
            request.addProperty("final_read_kvah", "0");
        else
            request.addProperty("final_read_kvah", savedMeter_Temp.getOldMeterReadingKVAH());

        request.addProperty("read_stat", savedMeter_Temp.getOldMeterStatus());

    	System.out.println("************************Upload con_id"+savedMeter_Temp.getConsumerId());
    	System.out.println("************************Upload reading"+savedMeter_Temp.getOldMeterReading());
        System.out.println("************************Upload read_stat"+savedMeter_Temp.getOldMeterStatus());
       
        request.addProperty("meter_no", savedMeter_Temp.getNewMeterNo());
        request.addProperty("latitude", savedMeter_Temp.getNewMeterLatitude());
        request.addProperty("longitude", savedMeter_Temp.getNewMeterLongitude());
        
        request.addProperty("meter_make", savedMeter_Temp.getNewMeterMake());
        // The install date sent to the server is the saved allocation date.
        request.addProperty("install_date", savedMeter_Temp.getAllocationDate());
        System.out.println("************************Seal No"+savedMeter_Temp.getBodySealNo()
        		+" "+savedMeter_Temp.getTerminalSealNo());
        request.addProperty("remarks", "NA");

        // At most one photo goes with each request, which keeps every request to a single Base64
        // image; the photo for that step must be present, because it is encoded before the try.
        if(!consType.equalsIgnoreCase("MR_BASIC_DETAILS"))
        {
            if(consType.equalsIgnoreCase("MR_OLD_METER_PHOTO"))
            {
                String oldMeterStr	= Base64.encodeToString(savedMeter_Temp.getOldMeterPhoto()
                		, Base64.NO_WRAP);
                oldMeterStr = oldMeterStr.replace("\n", "");
                request.addProperty("old_met_photo", oldMeterStr);
            }

            if(consType.equalsIgnoreCase("MR_NEW_METER_PHOTO"))
            {
                String newMeterStr = Base64.encodeToString(savedMeter_Temp.getNewMeterPhoto(), Base64.NO_WRAP);
                newMeterStr = newMeterStr.replace("\n", "");
                request.addProperty("new_met_photo", newMeterStr);
            }
        }
        
        
        try{
	        SoapSerializationEnvelope envelope =
	        		new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope.setOutputSoapObject(request);
		    
	        envelope.addMapping(SERVICENAMESPACE, SavedMeter.SAVED_METER_CLASS
	        		.getSimpleName(), SavedMeter.SAVED_METER_CLASS);
	        
//	        Service object consisting of service URL and its timeout
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(SERVICEURL,
	        		90000);
	        
//	        Method to call this service
	        String soapAction =  SERVICENAMESPACE + UPLOAD_METER_REPLACEMENT_METHOD;
	        
//	        Call service with the envelope and its method

			System.out.println("************************Upload android http Transport MR");
			androidHttpTransport.call(soapAction, envelope);
	        
	        String result = ((SoapPrimitive)envelope.getResponse()).toString();
			if(result != null){
				System.out.println("*************************Web**upload data result not null*"+result.toString());
				
				// The log key depends on the step, for example consumer 123 with the old photo
				// step gives "123  LOG_KEY_UPLOAD_OLD_METER_IMAGE_METER_REPLACEMENT".
				if(consType.equalsIgnoreCase("MR_BASIC_DETAILS"))
				{
					ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
							+"  LOG_KEY_UPLOAD_BASIC_DETAILS_METER_REPLACEMENT", new Date()
							,result.toString());
					new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				}
				else if(consType.equalsIgnoreCase("MR_OLD_METER_PHOTO"))
				{	
					ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
							+"  LOG_KEY_UPLOAD_OLD_METER_IMAGE_METER_REPLACEMENT", new Date()
							,result.toString());
					new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				}
				else if(consType.equalsIgnoreCase("MR_NEW_METER_PHOTO"))
				{
					ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
							+"  LOG_KEY_UPLOAD_NEW_METER_IMAGE_METER_REPLACEMENT", new Date()
							,result.toString());
					new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				}
				
				
				return result.toString();
            }
        	else{
        		System.out.println("*************************Web**upload data result IS null*");
        		
				// Null replies are logged under the same per-step keys with the fixed value "NULL
				// RETURNED".
				if(consType.equalsIgnoreCase("MR_BASIC_DETAILS"))
				{
					ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
							+"  LOG_KEY_UPLOAD_BASIC_DETAILS_METER_REPLACEMENT", new Date()
							,"NULL RETURNED");
					new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				}
				else if(consType.equalsIgnoreCase("MR_OLD_METER_PHOTO"))
				{	
					ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
							+"  LOG_KEY_UPLOAD_OLD_METER_IMAGE_METER_REPLACEMENT", new Date()
							,"NULL RETURNED");
					new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				}
				else if(consType.equalsIgnoreCase("MR_NEW_METER_PHOTO"))
				{
					ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
							+"  LOG_KEY_UPLOAD_NEW_METER_IMAGE_METER_REPLACEMENT", new Date()
							,"NULL RETURNED");
					new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				}
        		
            	return null;	
        	}

	    }
	    catch(Exception ex){
	    	ex.printStackTrace();
			// Exceptions are logged under the same per-step keys with the exception text as the
			// value.
			if(consType.equalsIgnoreCase("MR_BASIC_DETAILS"))
			{
				ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
						+"  LOG_KEY_UPLOAD_BASIC_DETAILS_METER_REPLACEMENT", new Date()
						,ex.toString());
				new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
			}
			else if(consType.equalsIgnoreCase("MR_OLD_METER_PHOTO"))
			{	
				ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
						+"  LOG_KEY_UPLOAD_OLD_METER_IMAGE_METER_REPLACEMENT", new Date()
						,ex.toString());
				new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
			}
			else if(consType.equalsIgnoreCase("MR_NEW_METER_PHOTO"))
			{
				ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
						+"  LOG_KEY_UPLOAD_NEW_METER_IMAGE_METER_REPLACEMENT", new Date()
						,ex.toString());
				new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
			}
	    	return null;
	    }
	}

	/**
	 * Uploads a phase change in the same steps and with the same fields as uploadMeterReplacement,
	 * and through the same operation. Only the step codes (prefixed "MR_PC_") and the log keys
	 * (ending in "PHASE_CHANGE") differ. req_type is how the server tells a phase change apart
	 * from a plain replacement.
	 */
	public static String uploadPhaseChange(SavedMeter savedMeter_Temp, String consType) {
		
		SoapObject request = new SoapObject(SERVICENAMESPACE, UPLOAD_METER_REPLACEMENT_METHOD);

        System.out.println("************************Upload USerId"+ApplicationVariables.LoggedUser.getUserId());
        System.out.println("************************Upload IMEI"+ApplicationVariables.LoggedUser.getImei());
        
        request.addProperty("userid", ApplicationVariables.LoggedUser.getUserId());
        request.addProperty("password", ApplicationVariables.LoggedUser.getPassword());
		request.addProperty("imei", ApplicationVariables.LoggedUser.getImei());
		
        request.addProperty("con_id", savedMeter_Temp.getConsumerId());
    	
        // The raw step code goes into req_type, for example "MR_PC_NEW_METER_PHOTO".
        request.addProperty("req_type", consType);
    	System.out.println("************************Upload con_id"+savedMeter_Temp.getConsumerId());

        // Seal numbers

        request.addProperty("body_seal_no", savedMeter_Temp.getBodySealNo());
        request.addProperty("term_seal_no", savedMeter_Temp.getTerminalSealNo());

        // Meter reading

        request.addProperty("mrt_no", savedMeter_Temp.getMrtNo());

        if (savedMeter_Temp.getOldMeterReading() == null)
            request.addProperty("final_read", "0");
        else
            request.addProperty("final_read", savedMeter_Temp.getOldMeterReading());

        // Same rule as for the replacement upload: a null or whitespace-only kVAh reading is sent
        // as "0".
        if (savedMeter_Temp.getOldMeterReadingKVAH() == null || 
        		savedMeter_Temp.getOldMeterReadingKVAH().trim().length() <= 0)
            request.addProperty("final_read_kvah", "0");
        else 
        	request.addProperty("final_read_kvah", savedMeter_Temp.getOldMeterReadingKVAH());

        request.addProperty("read_stat", savedMeter_Temp.getOldMeterStatus());
    	
    	System.out.println("************************Upload reading"+savedMeter_Temp.getOldMeterReading());
        System.out.println("************************Upload read_stat"+savedMeter_Temp.getOldMeterStatus());
       
        request.addProperty("meter_no", savedMeter_Temp.getNewMeterNo());
        request.addProperty("latitude", savedMeter_Temp.getNewMeterLatitude());
        request.addProperty("longitude", savedMeter_Temp.getNewMeterLongitude());
        
        request.addProperty("meter_make", savedMeter_Temp.getNewMeterMake());
        request.addProperty("install_date", savedMeter_Temp.getAllocationDate());
        System.out.println("************************Seal No"+savedMeter_Temp.getBodySealNo()
        		+" "+savedMeter_Temp.getTerminalSealNo());
        request.addProperty("remarks", "NA");

        // Only the "MR_PC_" codes are compared here, so passing a replacement code such as
        // "MR_OLD_METER_PHOTO" would send no photo.
        if(!consType.equalsIgnoreCase("MR_PC_BASIC_DETAILS"))
        {
            if(consType.equalsIgnoreCase("MR_PC_OLD_METER_PHOTO"))
            {
                String oldMeterStr	= Base64.encodeToString(savedMeter_Temp.getOldMeterPhoto()
                		, Base64.NO_WRAP);
                oldMeterStr = oldMeterStr.replace("\n", "");
                request.addProperty("old_met_photo", oldMeterStr);
            }

            if(consType.equalsIgnoreCase("MR_PC_NEW_METER_PHOTO"))
            {
                String newMeterStr = Base64.encodeToString(savedMeter_Temp.getNewMeterPhoto(), Base64.NO_WRAP);
                newMeterStr = newMeterStr.replace("\n", "");
                request.addProperty("new_met_photo", newMeterStr);
            }
        }
        
        try{
	        SoapSerializationEnvelope envelope = 
	        		new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope.setOutputSoapObject(request);
		    
	        envelope.addMapping(SERVICENAMESPACE, SavedMeter.SAVED_METER_CLASS
	        		.getSimpleName(), SavedMeter.SAVED_METER_CLASS);
	        
//	        Service object consisting of service URL and its timeout
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(SERVICEURL,
	        		90000);
	        
//	        Method to call this service
	        String soapAction =  SERVICENAMESPACE + UPLOAD_METER_REPLACEMENT_METHOD;
	        
//	        Call service with the envelope and its method

			System.out.println("************************Upload android http Transport MR");
			androidHttpTransport.call(soapAction, envelope);
	        
	        String result = ((SoapPrimitive)envelope.getResponse()).toString();
			if(result != null){
				System.out.println("*************************Web**upload data result not null*"+result.toString());
				
				// Logged values are the raw reply text, and the return value is that same text.
				if(consType.equalsIgnoreCase("MR_PC_BASIC_DETAILS"))
				{
					ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
							+"  LOG_KEY_UPLOAD_BASIC_DETAILS_PHASE_CHANGE", new Date()
							,result.toString());
					new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				}
				else if(consType.equalsIgnoreCase("MR_PC_OLD_METER_PHOTO"))
				{
					ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
							+"  LOG_KEY_UPLOAD_OLD_METER_IMAGE_PHASE_CHANGE", new Date()
							,result.toString());
					new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				}
				else if(consType.equalsIgnoreCase("MR_PC_NEW_METER_PHOTO"))
				{
					ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
							+"  LOG_KEY_UPLOAD_NEW_METER_IMAGE_PHASE_CHANGE", new Date()
							,result.toString());
					new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				}
				return result.toString();
				
            }
        	else{
        		System.out.println("*************************Web**upload data result IS null*");        		
				if(consType.equalsIgnoreCase("MR_PC_BASIC_DETAILS"))
				{
					ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
							+"  LOG_KEY_UPLOAD_BASIC_DETAILS_PHASE_CHANGE", new Date()
							,"NULL RETURNED");
					new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				}
				else if(consType.equalsIgnoreCase("MR_PC_OLD_METER_PHOTO"))
				{	
					ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
							+"  LOG_KEY_UPLOAD_OLD_METER_IMAGE_PHASE_CHANGE", new Date()
							,"NULL RETURNED");
					new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				}
				else if(consType.equalsIgnoreCase("MR_PC_NEW_METER_PHOTO"))
				{
					ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
							+"  LOG_KEY_UPLOAD_NEW_METER_IMAGE_PHASE_CHANGE", new Date()
							,"NULL RETURNED");
					new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				}
            	return null;	
        	}

	    }
	    catch(Exception ex){
	    	ex.printStackTrace();
	    	
			// The step key is picked by the same comparisons as in the request, so the logs of all
			// three outcomes of one step can be matched by the same key.
			if(consType.equalsIgnoreCase("MR_PC_BASIC_DETAILS"))
			{
				ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
						+"  LOG_KEY_UPLOAD_BASIC_DETAILS_PHASE_CHANGE", new Date()
						,ex.toString());
				new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
			}
			else if(consType.equalsIgnoreCase("MR_PC_OLD_METER_PHOTO"))
			{	
				ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
						+"  LOG_KEY_UPLOAD_OLD_METER_IMAGE_PHASE_CHANGE", new Date()
						,ex.toString());
				new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
			}
			else if(consType.equalsIgnoreCase("MR_PC_NEW_METER_PHOTO"))
			{
				ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()
						+"  LOG_KEY_UPLOAD_NEW_METER_IMAGE_PHASE_CHANGE", new Date()
						,ex.toString());
				new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
			}
	    	return null;
	    }
	}

	/**
	 * Sends the whole unmetered-to-metered allotment in one request, photo included, and returns
	 * the server's text reply. Unlike the "UM" branch of uploadSavedDataBasicDetails, it also
	 * sends the meter make and the install date. Every outcome is logged under the consumer id
	 * plus "  LOG_KEY_UPLOAD_DETAILS_UNMETERED".
	 */
	public static String uploadUnMetered(SavedMeter savedMeter_Temp) {

		SoapObject request = new SoapObject(SERVICENAMESPACE, UPLOAD_UNMETERED_TO_METERED_ALLOTMENT_METHOD);

        System.out.println("************************Upload USerId"+ApplicationVariables.LoggedUser.getUserId());
        System.out.println("************************Upload IMEI"+ApplicationVariables.LoggedUser.getImei());

        request.addProperty("userid", ApplicationVariables.LoggedUser.getUserId());
        request.addProperty("password", ApplicationVariables.LoggedUser.getPassword());
		request.addProperty("imei", ApplicationVariables.LoggedUser.getImei());

        request.addProperty("con_id", savedMeter_Temp.getConsumerId());
    	System.out.println("************************Upload con_id"+savedMeter_Temp.getConsumerId());

    	request.addProperty("meter_no", savedMeter_Temp.getNewMeterNo());
    	
    	// The new meter photo must be present, because encoding happens before the try and an
    	// error here reaches the caller instead of the log.
    	String newMeterStr = Base64.encodeToString(savedMeter_Temp.getNewMeterPhoto(), Base64.NO_WRAP);
        newMeterStr = newMeterStr.replace("\n", "");
        request.addProperty("meterphoto", newMeterStr);
        
        request.addProperty("latitude", savedMeter_Temp.getNewMeterLatitude());
    	System.out.println("************************Upload latitude"+savedMeter_Temp.getNewMeterLatitude());
        request.addProperty("longitude", savedMeter_Temp.getNewMeterLongitude());
        // The field is named "remark" here, matching the "UM" branch of the older upload method,
        // and always holds "NA".
        request.addProperty("remark", "NA");
        request.addProperty("body_seal_no", savedMeter_Temp.getBodySealNo()); 
        request.addProperty("term_seal_no", savedMeter_Temp.getTerminalSealNo()); 
        request.addProperty("mrt_no", savedMeter_Temp.getMrtNo());  

        // Meter make and install date are the two fields this request adds beyond the older "UM"
        // branch.
        request.addProperty("meter_make", savedMeter_Temp.getNewMeterMake());
        request.addProperty("install_date", savedMeter_Temp.getAllocationDate());
        
        
        try{
	        SoapSerializationEnvelope envelope = 
	        		new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope.setOutputSoapObject(request);
		    
	        envelope.addMapping(SERVICENAMESPACE, SavedMeter.SAVED_METER_CLASS
	        		.getSimpleName(), SavedMeter.SAVED_METER_CLASS);
	        
//	        Service object consisting of service URL and its timeout
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(SERVICEURL,
	        		90000);
	        
//	        Method to call this service
	        String soapAction =  SERVICENAMESPACE + UPLOAD_UNMETERED_TO_METERED_ALLOTMENT_METHOD;
	        
//	        Call service with the envelope and its method

			System.out.println("************************Upload android http Transport UM");
			androidHttpTransport.call(soapAction, envelope);
	        
	        // As in the other uploads, only a plain-value reply gets past the cast; anything else
	        // ends in the catch, which logs it and returns null.
	        String result = ((SoapPrimitive)envelope.getResponse()).toString();
			if(result != null){
				System.out.println("*************************Web**upload data result not null*"+result.toString());
				ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()+
						"  LOG_KEY_UPLOAD_DETAILS_UNMETERED", new Date()
						,result.toString());
				new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
				return result.toString();
            }
        	else{
        		System.out.println("*************************Web**upload data result IS null*");
        		ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()+
						"  LOG_KEY_UPLOAD_DETAILS_UNMETERED", new Date()
						,"NULL RETURNED");
				new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
            	return null;	
        	}

	    }
	    catch(Exception ex){
	    	ex.printStackTrace();
    		// The exception text is stored under the same key as the success and null cases, so
    		// all outcomes for one consumer share a single log key.
    		ApplicationLog log = new ApplicationLog(savedMeter_Temp.getConsumerId()+
					"  LOG_KEY_UPLOAD_DETAILS_UNMETERED", new Date()
					,ex.toString());
			new LocalDatabaseLog(ApplicationVariables.context).insertLog(log);
	    	return null;
	    }
	}

}
