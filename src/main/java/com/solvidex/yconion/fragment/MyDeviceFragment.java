/*
 * Builds a swipeable set of device-category pages with a tab strip. onCreateView picks a category
 * JSON asset from the saved language setting, parses its id/name pairs into labels and passes them
 * to renderChannelTabs. The inner adapter makes one DeviceCommentFragment per label and records
 * each page by position in cachedFragments. onPageSelected reads that record to push the current
 * edit or select mode, the device array and a reload into the page just shown. setEditMode and
 * setSelectMode store their flag and post a matching EventBus event.
 */
package com.solvidex.yconion.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvidex.base.BaseFragment;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Label;
import com.solvidex.yconion.utils.FileUtils;
import com.solvidex.yconion.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDeviceFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
  private List<Label> labelList = new ArrayList<>();

  private SlidingTabView slidingTabView;
  private ViewPager viewPager;
  private LessonPagerAdapter adapter;
  /**
   * Holds seven slots until setDevice replaces the whole array; pages in select mode receive this
   * same array reference.
   */
  private DeviceBean[] liandongDevice = new DeviceBean[7];
  private boolean isEditMode; // 判断是否是编辑模式
  private boolean isSelectMode; // 判断是否是选择模式
  /**
   * Maps pager position to its page; both getItem and instantiateItem overwrite the entry for a
   * position.
   */
  private SparseArrayCompat<Fragment> cachedFragments = new SparseArrayCompat<>();
  /**
   * Holds the id of the label on the selected page; it is reset to 0 whenever the view is created.
   */
  private int lastLabelId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_mydevice, null);
    adapter = new LessonPagerAdapter(getChildFragmentManager());
    slidingTabView = contentView.findViewById(R.id.sliding_tab);
    viewPager = contentView.findViewById(R.id.view_pager);
    viewPager.setAdapter(adapter);
    viewPager.setOffscreenPageLimit(1);
    viewPager.addOnPageChangeListener(this);
    lastLabelId = 0;

    // A stored value of "sys" means follow the system locale; with no stored value the system
    // language itself is the default.
    String languageCode = SPUtils.getString(getContext(), "language", Locale.getDefault().getLanguage());
    // Chinese under "sys" is split by region: system zh-TW, zh-HK or zh-MO gives "zh-rHK", so
    // "category-zh-rHK.json" is read, while zh-CN stays "zh".
    if (Locale.getDefault().getLanguage().equals("zh") && languageCode.equals("sys")) {
      languageCode = Locale.getDefault().getLanguage();
      if (Locale.getDefault().getCountry().equals("HK") || Locale.getDefault().getCountry().equals("TW") || Locale.getDefault().getCountry().equals("MO")) {
        languageCode = "zh-rHK";
      }
    }
    // Any other "sys" becomes the bare system language, e.g. fr gives "category-fr.json".
    if (languageCode.equals("sys")) {
      languageCode = Locale.getDefault().getLanguage();
    }
    JSONObject category = FileUtils.INSTANCE.readJsonFromAsset("category-" + languageCode + ".json");
    // A missing or unreadable localized asset falls back to the English category file.
    if (category == null) {
      category = FileUtils.INSTANCE.readJsonFromAsset("category-en.json");
    }
    labelList = new ArrayList<>();
    try {
      JSONArray categoryArr = category.optJSONArray("category");
      // With fewer than six categories the tabs are expanded to fill the strip.
      if (categoryArr.length() < 6) {
        slidingTabView.setExpandMode(SlidingTabView.ExpandMode.EXPANDED);
      }
      // A JSONException stops parsing, so labels added before the bad entry are kept.
      for (int i = 0; i < categoryArr.length(); i++) {
        JSONObject obj = categoryArr.getJSONObject(i);
        labelList.add(new Label(obj.getInt("id"), obj.getString("name")));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    renderChannelTabs(labelList);
    return contentView;
  }

  public void renderChannelTabs(List<Label> labels) {
    labelList = labels;
    // Because getItemPosition returns POSITION_NONE, this rebuilds every page for the new labels
    // before the tab strip is rebound.
    adapter.notifyDataSetChanged();
    slidingTabView.setViewPager(viewPager);
    // Jumps to the first page without animation.
    viewPager.setCurrentItem(0, false);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    if (labelList != null) {
      lastLabelId = labelList.get(position).getId();
      // Reads the page that getItem or instantiateItem stored for this position.
      DeviceCommentFragment fragment = (DeviceCommentFragment)cachedFragments.get(position);

      // In neither mode, edit mode false is pushed to clear it; otherwise only the active modes
      // are pushed, each as true.
      if(!isEditMode && !isSelectMode) {
        fragment.setEditMode(isEditMode);
      }else{
        if(isEditMode) {
          fragment.setEditMode(isEditMode);
        }
        if(isSelectMode) {
          fragment.setSelectMode(isSelectMode);
        }
      }

      if(isSelectMode) {
        fragment.setDevice(liandongDevice);
      }

      // Reloads on every selection, including returning to an already loaded page.
      fragment.reloadData();
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  private class LessonPagerAdapter extends FragmentStatePagerAdapter {
    public LessonPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      Label label = labelList.get(position);
      // The page is created with no arguments; mode, device array and label id are set directly on
      // the instance instead.
      DeviceCommentFragment fragment = (DeviceCommentFragment) Fragment.instantiate(getActivity(), DeviceCommentFragment.class.getName(), null);
      Log.e("MyDevice","getItem: isSelectMode = " + isSelectMode);
      fragment.isSelect(isSelectMode);
      if(isSelectMode) {
        fragment.setDevice(liandongDevice);
      }
      fragment.initData(label.getId(), getContext());

      // Stores the same flag again but re-posts the current select-mode event each time a page is
      // created.
      setSelectMode(isSelectMode);
      cachedFragments.put(position, fragment);
      return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The superclass either returns an existing or restored page or calls getItem, so restored
      // pages also get the listener and a cache entry.
      DeviceCommentFragment fragment = (DeviceCommentFragment) super.instantiateItem(container, position);
      fragment.setOnDataLoadListener(() -> hideLoading());
      cachedFragments.put(position, fragment);
      return fragment;
    }

    @Override
    public int getCount() {
      // A null label list gives zero pages.
      return labelList == null ? 0 : labelList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return labelList.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
      // Treats every existing page as stale on notifyDataSetChanged.
      return POSITION_NONE;
    }
  }

  public void hideLoading(){
  }

  public void setEditMode(boolean editMode){
    // The flag is stored before the event is posted, so the new state is in place when the event
    // goes out.
    isEditMode = editMode;
    if(isEditMode){
      EventBus.getDefault().post(EventBusMessage.EVENT_EDITMODE);
    }else{
      EventBus.getDefault().post(EventBusMessage.EVENT_EXIT_EDITMODE);
    }
  }

  public void setSelectMode(boolean selectMode){
    isSelectMode = selectMode;
    if(isSelectMode){
      EventBus.getDefault().post(EventBusMessage.EVENT_SELECTMODE);
    }else{
      EventBus.getDefault().post(EventBusMessage.EVENT_EXIT_SELECTMODE);
    }
  }
  public void setDevice(DeviceBean[] device) {
    this.liandongDevice = device;
  }
}
