// Stand-in for the payment SDK's base activity of the card entry form (the SDK core is not in the sources).
package m;

import androidx.appcompat.app.AppCompatActivity;

/** CardEntryActivity's superclass: an AppCompatActivity, so the form has the back-press dispatcher. */
public class c_2 extends AppCompatActivity {
}
