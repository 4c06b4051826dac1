package com.hb.weex.ui.account.area;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.hb.stubserver.StubServer;
import com.hb.weex.AppManager;
import com.hb.weex.R;
import com.hb.weex.login.AutoLoginTest;
import com.hb.weex.net.model.account.CityModel;
import com.hb.weex.net.model.account.DistrictModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The area picker of businessModule.selectArea: regions from the server, city and district chosen on the wheels. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerHelperTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.startForApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void chosenCityAndDistrictOfTheFirstProvince() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppManager.getInstance().setContext(activity);
		List<Object> chosen = new ArrayList<>();
		CityPickerHelper helper = new CityPickerHelper(activity);
		helper.setOnSelectListener((city, district) -> {
			chosen.add(city);
			chosen.add(district);
		});

		helper.showChooseWindow();
		AutoLoginTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.options1) != null);
		Dialog picker = ShadowDialog.getLatestDialog();
		NumberPicker cities = (NumberPicker) picker.findViewById(R.id.options1);
		cities.setValue(1);
		shadowOf(cities).getOnValueChangeListener().onValueChange(cities, 0, 1);
		picker.findViewById(R.id.btnSubmit).performClick();

		CityModel city = (CityModel) chosen.get(0);
		assertEquals("厦门市", city.getCityName());
		assertEquals("350000", city.getProvinceCode());
		assertEquals("350203", ((DistrictModel) chosen.get(1)).getDistrictCode());
	}
}
