package com.veltevo.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevo.Models.SettingsM;
import com.veltevo.R;

import java.util.List;

public class SettingsPagerAdapter extends PagerAdapter {
    // Context object
    Context context;
    // List of setting hints
    List<SettingsM> settingsMS;
    // Layout Inflater
    LayoutInflater layoutInflater;

    // Viewpager Constructor
    public SettingsPagerAdapter(Context context, List<SettingsM> settingsMS) {
        // The item layout's root must be a RelativeLayout, because isViewFromObject and
        // destroyItem both cast the page object to that type.
        this.context=context;
        this.settingsMS=settingsMS;
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // Page count follows the list size. A null list fails here.
        return settingsMS.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the inflated view itself (returned by instantiateItem), so a reference
        // comparison is enough. Any other root type throws ClassCastException here.
        return view==(RelativeLayout)object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Declare Variables
        TextView tv_step,tv_message;
        ImageView imageView;

        // attachToRoot is false because the view is added to the container explicitly below.
        // Attaching it here as well would add it twice.
        View itemView = layoutInflater.inflate(R.layout.item_xiomi_settings_hint, container, false);
        // Locate the TextViews in the item layout
        tv_step =itemView.findViewById(R.id.tv_step);
        tv_message =itemView.findViewById(R.id.tv_message);


        // Locate the ImageView in the item layout
        imageView =itemView.findViewById(R.id.iv_screen);
        // Capture position and set to the ImageView
        imageView.setImageResource(settingsMS.get(position).getImage());
        // Capture position and set to the TextView
        tv_step.setText(settingsMS.get(position).getStep());
        tv_message.setText(settingsMS.get(position).getMessage());

        // Add the item view to the ViewPager
        container.addView(itemView);

        // This view becomes the page key that isViewFromObject and destroyItem receive.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the item view from the ViewPager
        container.removeView((RelativeLayout) object);
    }
}
