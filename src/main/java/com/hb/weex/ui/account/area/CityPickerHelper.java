/*
 * Fetches the city list, keeps only the first province of the reply and shows its cities and their
 * districts in a two-column OptionsPicker. showChooseWindow locks a loading overlay and sends the
 * request. The Handler passes a reply with what 2818 to setValue, which unlocks the overlay,
 * builds the name lists through initLists and buildDistrictNames and then shows the picker.
 * cityIndex and districtIndex carry the selection between openings and are applied each time the
 * picker is shown. The select callback turns the chosen positions back into models and passes them
 * to OnSelectListener.
 */
package com.hb.weex.ui.account.area;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hb.weex.R;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.account.CityModel;
import com.hb.weex.net.model.account.DistrictModel;
import com.hb.weex.net.model.account.ProvinceModel;
import com.hb.weex.net.model.basicdata.GetCityListResultData;
import com.hb.weex.net.interfaces.BasicDataInterfaces;
import com.hb.weex.ui.LoadDataManager;
import com.hb.weex.ui.widget.pickerview.OptionsPicker;
import com.hb.weex.ui.widget.pickerview.view.OptionsDataLoader;

import java.util.ArrayList;

public class CityPickerHelper {
    private Context context;
    private ArrayList<CityModel> cities = null;
    private ArrayList<DistrictModel> districts = null;
    /**
     * Holds one empty list per city, appended in initLists; onLoadData treats an empty entry as a
     * reason to redisplay the picker.
     */
    private ArrayList<ArrayList<DistrictModel>> districtsByCity = null;
    private ArrayList<String> cityNames = null;
    private ArrayList<ArrayList<String>> districtNames = null;

    private CityModel currentCity = null;
    private DistrictModel currentDistrict = null;

    private int cityIndex = 0;
    private int districtIndex = 0;

    private ProvinceModel province;

    private OptionsPicker picker;

    private OnSelectListener selectListener = null;

    private LoadDataManager loadingHelper;

    /**
     * The context is cast to Activity for the loading overlay, so it must be an Activity; the
     * picker is built once here and reused for every opening.
     */
    public CityPickerHelper(Context context) {
        this.context = context;
        loadingHelper = new LoadDataManager((Activity)context);
        initPicker();
    }

    public interface OnSelectListener {
        void onSelectOk(CityModel city, DistrictModel district);
    }

    /**
     * Clears the remembered selection so the next opening starts at the first city and first
     * district.
     */
    public void initSelectedPos() {
        currentCity = null;
        currentDistrict = null;

        cityIndex = 0;
        districtIndex = 0;
    }

    public void lockLoadData() {
        lockLoadData(context.getResources().getString(R.string.data_loading));
    }

    public void lockLoadData(String msg) {
        loadingHelper.lockLoadData(msg);
    }

    /**
     * Before the first load cities is null, so cityIndex keeps its old value; after it, a city
     * that indexOf cannot match by equals gives -1, which the next setValue resets to 0.
     */
    public void setCurrentCity(CityModel city) {
        this.currentCity = city;
        if (cities != null && currentCity != null) {
            cityIndex = cities.indexOf(currentCity);
        }
    }

    public void setCurrentDistrict(DistrictModel district) {
        this.currentDistrict = district;
        if (districts != null && currentDistrict != null) {
            districtIndex = districts.indexOf(currentDistrict);
        }
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Unlocks the overlay before looking at the reply, so a failed code still releases it; only
     * the first province is used and any others are ignored.
     */
    public void setValue(ResultObject result) {
        unLockLoadData();
        if (result.getHead().getCode() == 200) {
            GetCityListResultData data = ResultObject.getData(result, GetCityListResultData.class);
            if (data != null) {
                ArrayList<ProvinceModel> provinces = data.getProvinces();
                if (provinces != null && provinces.size() > 0) {
                    ProvinceModel province = provinces.get(0);
                    this.province = province;
                    this.cities = province.getCities();
                    if (cities != null && cities.size() > 0) {

                        initLists();
                        // cityIndex falls back to 0 when it is not a valid index into the new list,
                        // such as a value left from an earlier list, or -1.
                        if (cityIndex < 0 || cityIndex >= cities.size()) {
                            cityIndex = 0;
                        }
                        currentCity = cities.get(cityIndex);
                        buildDistrictNames(cities);
                    }
                    // The title shows the province name even when the province has no cities, in
                    // which case no picker is shown here.
                    picker.setTitle(province.getProvinceName());
                }

            }
        } else {
            ToastUtil.showToast(context, result.getHead().getMessage());
        }
    }

    public void showChooseWindow() {
        requestCities();
    }

    public void unLockLoadData() {
        loadingHelper.unLockLoadData();
    }

    /**
     * cityNames is cleared and rebuilt, while districtsByCity and districtNames only receive one
     * new empty list per city on top of what they already hold.
     */
    private void initLists() {
        if (cities == null) {
            cities = new ArrayList<>();
        }
        if (districtsByCity == null) {
            districtsByCity = new ArrayList<>();
        }

        if (cityNames == null) {
            cityNames = new ArrayList<>();
        }
        if (districtNames == null) {
            districtNames = new ArrayList<>();
        }

        cityNames.clear();
        int size = cities.size();
        for (int i = 0; i < size; i++) {
            CityModel city = cities.get(i);
            cityNames.add(city.getCityName());
            districtsByCity.add(new ArrayList<DistrictModel>());
            districtNames.add(new ArrayList<String>());
        }
    }

    private void buildDistrictNames(ArrayList<CityModel> cities) {
        for (int i=0; i<cities.size(); i++) {
            ArrayList<String> districtNamesOfCity = new ArrayList<>();
            // A city with no district list gets an empty name list.
            ArrayList<DistrictModel> districtsOfCity = cities.get(i).getDistricts();
            for (int j=0; districtsOfCity != null && j<districtsOfCity.size(); j++) {
                districtNamesOfCity.add(districtsOfCity.get(j).getDistrictName());
            }
            // Inserting at i puts the real name lists ahead of the empty ones added by initLists:
            // with two cities, districtNames goes from [[], []] to [A, B, [], []], so position i
            // still matches city i.
            districtNames.add(i, districtNamesOfCity);
        }
        showPicker();
    }

    private void initPicker() {
        picker = new OptionsPicker(context);
        picker.setTitle(context.getString(R.string.txt_select_area_title));
        // options1 is the city position and options2 the district position; options3 is not read.
        picker.setOnoptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                cityIndex = options1;
                districtIndex = options2;

                currentCity = cities.get(cityIndex);
                // The province code and name are copied onto the chosen city so the listener
                // receives them with it.
                currentCity.setProvinceCode(province.getProvinceCode());
                currentCity.setProvinceName(province.getProvinceName());

                DistrictModel district = null;
                ArrayList<DistrictModel> districts = currentCity.getDistricts();
                // district stays null when the city has no districts or the position is outside
                // its list, and the listener is then called with null.
                if (districts != null && districts.size() > 0 && districtIndex >= 0 && districtIndex < districts.size()) {
                    district = districts.get(districtIndex);
                }
                if (selectListener != null) {
                    selectListener.onSelectOk(currentCity, district);
                }
            }
        });
        picker.setOnLoadOption2DataListener(new OptionsDataLoader.OnLoadDataListener() {
            @Override
            public void onLoadData(int option1) {
                // Records the city at position option1 as current; when its districtsByCity entry
                // is empty the district position goes back to 0 and the picker is rebuilt and
                // shown again.
                cityIndex = option1;
                currentCity = cities.get(option1);
                ArrayList<DistrictModel> districtModels = districtsByCity.get(option1);
                if (districtModels == null || districtModels.size() <= 0){
                    districtIndex = 0;
                    showPicker();
                }
            }
        });
    }

    private void showPicker() {
        // Passes the full name lists each time, then turns off wrap-around scrolling and selects
        // the remembered positions before showing.
        picker.setPicker(cityNames, districtNames, true);
        picker.setCyclic(false);
        picker.setSelectOptions(cityIndex, districtIndex);
        picker.show();
    }

    private void requestCities() {
        // The overlay locked here is released by setValue or by the error branch of the handler.
        lockLoadData();
        BasicDataInterfaces.getCityList(handler, "");
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with a null or String obj are dropped without action; what 2818 goes to
            // setValue, and any other what unlocks the overlay and shows a data error toast.
            if (msg.obj != null && !(msg.obj instanceof String)) {
                switch (msg.what) {
                    case 2818:
                        setValue((ResultObject)msg.obj);
                        break;
                    default:
                        unLockLoadData();
                        ToastUtil.showToast(context, context.getString(R.string.data_error));
                        break;
                }
            }
        }
    };
}
