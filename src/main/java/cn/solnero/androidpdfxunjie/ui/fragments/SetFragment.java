/*
 * Settings screen that mirrors Preferences. onViewCreated checks the radio button for the saved
 * "theme_style" and sets the two switches from "volume_button" and "document_position"; the
 * listeners then write each later change back. A theme change also redraws both switches'
 * backgrounds and recolors the host SettingActivity's header and theme with one color.
 */
package cn.solnero.androidpdfxunjie.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.ui.activity.SettingActivity;
import cn.solnero.androidpdfxunjie.widget.SwitchButton;

import unnamed.AppInfo;
import unnamed.Preferences;

public class SetFragment extends ExecutorFragment implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.theme_1)
    RadioButton theme1;
    @BindView(R.id.theme_2)
    RadioButton theme2;
    @BindView(R.id.theme_3)
    RadioButton theme3;
    @BindView(R.id.theme_4)
    RadioButton theme4;
    @BindView(R.id.change_skin)
    RadioGroup changeSkin;
    @BindView(R.id.volume_button)
    SwitchButton mVolumeButton;
    @BindView(R.id.switch_button)
    SwitchButton mRecordPosition;

    private Preferences settings;
    private SettingActivity activity;

    public static SetFragment newInstance(Bundle args) {
        SetFragment fragment = new SetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires a SettingActivity host; the theme listener calls setHeaderColor and
        // setThemeColor on it.
        activity = (SettingActivity) getActivity();
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        settings = Preferences.getInstance(AppInfo.appContext);
        // The group listener is registered before the saved theme is checked, so checking a button
        // below can run onCheckedChanged as well, re-saving the same style and recoloring the
        // activity.
        changeSkin.setOnCheckedChangeListener(this);
        int resId;
        // Styles 1 to 3 pick theme buttons 2 to 4; 0 and any other stored value fall back to the
        // first theme and its drawable.
        switch (settings.getInt("theme_style")) {
            case 1:
                theme2.setChecked(true);
                resId = R.drawable.ios_back_drawable_1;
                break;
            case 2:
                theme3.setChecked(true);
                resId = R.drawable.ios_back_drawable_2;
                break;
            case 3:
                theme4.setChecked(true);
                resId = R.drawable.ios_back_drawable_3;
                break;
            default:
                theme1.setChecked(true);
                resId = R.drawable.ios_back_drawable;
                break;
        }
        // The switch listeners are attached only after their state is restored, so restoring does
        // not write the values back.
        mVolumeButton.setChecked(settings.getBoolean("volume_button"));
        mRecordPosition.setChecked(settings.getBoolean("document_position"));
        mVolumeButton.setOnCheckedChangeListener(this);
        mRecordPosition.setOnCheckedChangeListener(this);
        applySwitchBackground(resId);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int backGroundId;
        int headerId;
        // Any id other than theme_2 to theme_4, theme_1 included, stores style 0. This mapping
        // must match the switch in onViewCreated so that a saved style reopens on the same button.
        switch (checkedId) {
            case R.id.theme_2:
                headerId = R.color.seek_thumb_1;
                settings.putInt("theme_style", 1);
                backGroundId = R.drawable.ios_back_drawable_1;
                break;
            case R.id.theme_3:
                settings.putInt("theme_style", 2);
                headerId = R.color.seek_thumb_2;
                backGroundId = R.drawable.ios_back_drawable_2;
                break;
            case R.id.theme_4:
                settings.putInt("theme_style", 3);
                headerId = R.color.seek_thumb_3;
                backGroundId = R.drawable.ios_back_drawable_3;
                break;
            default:
                settings.putInt("theme_style", 0);
                headerId = R.color.button_pressed;
                backGroundId = R.drawable.ios_back_drawable;
                break;
        }
        applySwitchBackground(backGroundId);
        activity.setHeaderColor(headerId);
        activity.setThemeColor(headerId);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Events from any other compound button are ignored.
        switch (buttonView.getId()) {
            case R.id.volume_button:
                settings.putBoolean("volume_button", isChecked);
                break;
            case R.id.switch_button:
                settings.putBoolean("document_position", isChecked);
                break;
        }
    }

    /**
     * Both switches get the same drawable resource, so they always show one theme.
     */
    private void applySwitchBackground(int resId) {
        mVolumeButton.setBackDrawable(getResources().getDrawable(resId));
        mRecordPosition.setBackDrawable(getResources().getDrawable(resId));
    }

}
