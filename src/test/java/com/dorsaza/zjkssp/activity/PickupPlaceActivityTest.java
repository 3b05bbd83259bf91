/*
 * Runs PickupPlaceActivity with the platform Geocoder replaced by a Robolectric shadow that
 * answers from a static list of places. The test fills that list with three places and opens the
 * activity with a jsCallBack extra. It waits until the address field shows the city and the list
 * has one entry, then types a search term, expects two matches, and clears the field with the
 * delete button.
 */
package com.dorsaza.zjkssp.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.ListView;

import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zjksspk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickupPlaceActivityTest.ListGeocoder.class)
public class PickupPlaceActivityTest {

    /** The device's geocoder: answers from the places the test sets, whatever Geocoder object asks. */
    @Implements(Geocoder.class)
    public static class ListGeocoder {
        /**
         * This list is static and shared by every Geocoder instance and every test, so a test must
         * clear it before adding places.
         */
        public static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // subList returns a view on the shared list, not a copy. With three places and
            // maxResults 1 only the first comes back, and with no places the result is empty.
            return places.subList(0, Math.min(maxResults, places.size()));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults, double lowerLeftLatitude,
                double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
            // Matches by substring of the feature name, in insertion order, and stops adding at
            // maxResults. The bounding box is ignored. For 站, the three places give 张家口火车站 and
            // 张家口南站.
            List<Address> found = new ArrayList<>();
            for (Address a : places) {
                if (a.getFeatureName().contains(name) && found.size() < maxResults) {
                    found.add(a);
                }
            }
            return found;
        }
    }

    /**
     * Every place gets locality 张家口市 and the same coordinates; only the feature name and first
     * address line differ.
     */
    private static Address place(String name, String line) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setAddressLine(0, line);
        a.setLocality("张家口市");
        a.setLatitude(40.77);
        a.setLongitude(114.88);
        return a;
    }

    @Test
    public void cityThenTypedSearchThenClear() {
        ListGeocoder.places.clear();
        ListGeocoder.places.add(place("张家口市人民政府", "桥西区长青路"));
        ListGeocoder.places.add(place("张家口火车站", "桥东区站前街"));
        ListGeocoder.places.add(place("张家口南站", "桥东区南站路"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickupPlaceActivity.class)
                .putExtra("jsCallBack", "cb");
        PickupPlaceActivity activity = Robolectric.buildActivity(PickupPlaceActivity.class, intent).setup().get();
        final EditText address = activity.findViewById(R.id.setaddress_editText);
        final ListView list = activity.findViewById(R.id.setAddress_list);

        // Both conditions are awaited because the field and the adapter are filled asynchronously,
        // and the adapter may still be null at first.
        TestSupport.waitUntil(() -> "张家口市".equals(address.getText().toString()) && list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        address.setText("站");
        // Typing starts a name search, which matches two of the three feature names.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        activity.findViewById(R.id.img_address_delete).performClick();
        // This is checked right after the click with no waiting, so the delete button must empty
        // the field at once.
        assertEquals("", address.getText().toString());
    }
}
