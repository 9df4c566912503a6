/*
 * Tests A2_MeterEntryViewActivity, which is started with an ACTIVITY_TYPE extra, and the layouts
 * of the consumer and new meter search screens. It checks that picking a consumer sets the heading
 * and the tab pages, that values entered on the new meter page stay after another consumer is
 * picked, and that each other activity type gives two tabs. It also checks that the chosen
 * consumer survives recreation. Setup reuses the Sc1Test helpers: downloadAll, pickConsumer, tab,
 * tapRow and takePhoto.
 */
package gov.jalbelio.bema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import gov.jalbelio.bema.Activity.A2_MeterEntryViewActivity;
import gov.jalbelio.bema.Fragment.A1_SearchConsumer;
import gov.jalbelio.bema.Fragment.F4_SearchNewMeter;

public class MeterEntryViewTest extends Sc1Test {

    /** The chosen consumer's tabs; what the pages report is kept on the meters. */
    @Test
    public void viewShowsChosenConsumersTabs() {
        downloadAll(openHome());
        // The view is built directly with the activity type as an extra, not from a home button.
        A2_MeterEntryViewActivity view = Robolectric.buildActivity(A2_MeterEntryViewActivity.class,
                new Intent(app, A2_MeterEntryViewActivity.class).putExtra("ACTIVITY_TYPE", "ACTIVITY_METER_REPLACEMENT")).setup().get();
        idle();
        pickConsumer(view, 1);
        // For this screen the heading shows the chosen consumer's name rather than an activity
        // title.
        assertEquals("Sunrise Traders", text(view, R.id.a1_nameHeading));
        assertEquals("Sunrise Traders", text(view, R.id.a2_consumerName));
        view.findViewById(R.id.a2_oldMeterNo).performClick();
        idle();
        assertEquals("OM10102", text(view, R.id.a3_oldMeterNo));
        view.findViewById(R.id.a3_radio_ok).performClick();
        enterReading(view, "18300");
        assertEquals("18300", text(view, R.id.a3_finalReading));
        takePhoto(view, R.id.a3_getImage);

        tab(view, 2);
        // Row 3 of the new meter list is SC3000001, which is checked after the consumer changes.
        tapRow(view.getWindow().getDecorView(), R.id.f4_recyclerView, 3);
        type(view, R.id.a4_meter_mrt_no, "MRT7");
        type(view, R.id.a4_meter_body_seal_no, "BS7");
        view.findViewById(R.id.a4_radio_replacementOutsideHome).performClick();
        takePhoto(view, R.id.a4_getImage);
        // Done is pressed without waiting for a confirmation; the test goes straight on to the
        // next consumer.
        view.findViewById(R.id.a4_done).performClick();

        // Picking another consumer rebuilds the pages; the chosen new meter is handed back.
        view.findViewById(R.id.a1_searchAnotherConsumer).performClick();
        idle();
        pickConsumer(view, 0);
        assertEquals("Asha Verma", text(view, R.id.a1_nameHeading));
        tab(view, 2);
        // After switching to Asha Verma, tab 2 must still show the chosen meter, the MRT number,
        // the photo's latitude and the outside-home choice.
        assertEquals("SC3000001", text(view, R.id.a4_newMeterNo));
        assertEquals("MRT7", text(view, R.id.a4_meter_mrt_no));
        assertEquals("25.61", text(view, R.id.a4_latitude));
        assertTrue(view.<RadioButton>findViewById(R.id.a4_radio_replacementOutsideHome).isChecked());
    }

    /** The new-meter and shift pages exist before a consumer is chosen. */
    @Test
    public void viewOpensWithEachActivityType() {
        downloadAll(openHome());
        for (String type : new String[]{"ACTIVITY_UNMETERED", "ACTIVITY_NEW_CONSUMER", "ACTIVITY_METER_SHIFTING"}) {
            A2_MeterEntryViewActivity view = Robolectric.buildActivity(A2_MeterEntryViewActivity.class,
                    new Intent(app, A2_MeterEntryViewActivity.class).putExtra("ACTIVITY_TYPE", type)).setup().get();
            idle();
            pickConsumer(view, 0);
            // For every type, the heading must equal the consumer name.
            assertEquals(text(view, R.id.a2_consumerName), text(view, R.id.a1_nameHeading));
            // These three types must show two tabs after a consumer is chosen.
            assertEquals(2, ((TabLayout) view.findViewById(R.id.a1_tabbedLayout)).getTabCount());
        }
    }

    @Test
    public void searchScreensShowTheirLayouts() {
        A1_SearchConsumer search = Robolectric.buildActivity(A1_SearchConsumer.class).setup().get();
        ViewGroup content = search.findViewById(android.R.id.content);
        // The search activity's first content child must be a LinearLayout.
        assertTrue(content.getChildAt(0) instanceof LinearLayout);

        F4_SearchNewMeter meters = new F4_SearchNewMeter();
        // commitNow attaches the fragment at once, so getView is already set on the next line.
        search.getSupportFragmentManager().beginTransaction().add(android.R.id.content, meters).commitNow();
        assertTrue(meters.getView() instanceof LinearLayout);
    }

    /** The view recreated before a new meter is chosen keeps its consumer. */
    @Test
    public void viewRecreatedBeforeMeterIsChosen() {
        downloadAll(openHome());
        ActivityController<A2_MeterEntryViewActivity> view = Robolectric.buildActivity(A2_MeterEntryViewActivity.class,
                new Intent(app, A2_MeterEntryViewActivity.class).putExtra("ACTIVITY_TYPE", "ACTIVITY_UNMETERED")).setup();
        idle();
        pickConsumer(view.get(), 0);
        // Recreation comes after the consumer is picked but before any new meter, and view.get()
        // then returns the new instance.
        view.recreate();
        idle();
        assertEquals("Lata Devi", text(view.get(), R.id.a1_nameHeading));
    }
}
