/*
 * Builds one SettingsM per entry of three parallel resource arrays (step title, image, message)
 * and hands the list to a ViewPager adapter, which shows one page per step.
 */
package com.veltevo.Activities;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.veltevo.Adapters.SettingsPagerAdapter;
import com.veltevo.Models.SettingsM;
import com.veltevo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the phone settings that keep the app running, one step a page.
 */
public class SettingsHintActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_hint);

        String[] steps = getResources().getStringArray(R.array.settings_hint_steps);
        String[] messages = getResources().getStringArray(R.array.settings_hint_messages);
        TypedArray images = getResources().obtainTypedArray(R.array.settings_hint_images);
        List<SettingsM> settingsMS = new ArrayList<SettingsM>();
        // The steps array sets the page count, so messages and images need at least as many
        // entries or the index runs past them; an entry that is not a resource reads as id 0.
        for (int i = 0; i < steps.length; i++) {
            settingsMS.add(new SettingsM(steps[i], images.getResourceId(i, 0), messages[i]));
        }
        // The TypedArray is released once its resource ids are copied out; the ids remain usable
        // afterwards.
        images.recycle();

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SettingsPagerAdapter(this, settingsMS));
    }
}
