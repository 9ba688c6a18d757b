package se.talvonix.crazycoloredcards;

import android.app.Activity;
import android.os.Bundle;

/*The launcher screen: shows the title view*/
public class TitleActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new TitleView(this));
    }
}
