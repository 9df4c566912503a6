/*
 * Hosts the consumer search screen; on creation it only inflates a1_activity_search_consumer and
 * adds no further behaviour.
 */
package gov.jalbelio.bema.Fragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import gov.jalbelio.bema.R;

public class A1_SearchConsumer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1_activity_search_consumer);
    }
}
