/*
 * City picker on TextSelectActivity: it lists the cities array and saves the picked string as the
 * session's city.
 */
package com.qualatec.cloudcampus.ui.me;

import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.account.UserSession;

/**
 * The title names the current city, the "Selected_City" extra, when there is one.
 */
public class SetCityActivity extends TextSelectActivity {

    @Override
    public void onInitTitle() {
        super.onInitTitle();
        String city = getIntent().getStringExtra("Selected_City");
        // Without the extra, the title falls back to the generic set-city string.
        setTitleText(city != null ? getString(R.string.set_city_current, city) : getString(R.string.set_city));
    }

    @Override
    protected int getArrayRes() {
        return R.array.cities;
    }

    @Override
    protected void onTextSelected(String city) {
        UserSession.getInstance().setCity(city);
    }
}
