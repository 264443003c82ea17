/*
 * Checks that IndoorRoomSelectView, given three floors with index 1 selected, colours that row
 * blue_day. It then checks that clicking the third row reports that bean and its index to the
 * listener and turns the earlier row back to title_text_day.
 */
package com.synoria.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.jnibean.IndoorMapFloorBean;
import com.synoria.erlinyounavisdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndoorRoomSelectViewTest {
    /**
     * Every bean shares indoor id 7, so the floors differ only by number and name.
     */
    static IndoorMapFloorBean floor(int number, String name) {
        IndoorMapFloorBean bean = new IndoorMapFloorBean();
        bean.nIndoorId = 7;
        bean.nFloorNumber = number;
        bean.strFloorName = name;
        return bean;
    }

    @Test
    public void choosingAFloorReportsItAndUnmarksTheFloorShownBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndoorRoomSelectView view = new IndoorRoomSelectView(activity);
        List<IndoorMapFloorBean> floors = Arrays.asList(floor(-1, "B1"), floor(1, "F1"), floor(2, "F2"));
        List<String> chosen = new ArrayList<>();
        view.setOnFloorClickListener((bean, index) -> chosen.add(bean.strFloorName + "@" + index));
        view.setItems(floors, 1);
        // Rows are read from the view's first child, one child per floor in list order, so child 1
        // is F1, the index given to setItems.
        ViewGroup rows = (ViewGroup) view.getChildAt(0);
        TextView f1 = rows.getChildAt(1).findViewById(R.id.tv_floor_name);
        int current = activity.getResources().getColor(R.color.blue_day);
        assertEquals(current, f1.getCurrentTextColor());

        rows.getChildAt(2).performClick();
        // The string joins name and index, so a list holding only F2@2 proves that the right bean
        // and position were reported, once.
        assertEquals(Arrays.asList("F2@2"), chosen);
        assertEquals(activity.getResources().getColor(R.color.title_text_day), f1.getCurrentTextColor());
    }
}
