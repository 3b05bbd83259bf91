/*
 * Exercises the detail screen of a share opened from the SuiShouPaiActivity list, using the seed
 * shares the server holds. It praises a share from its row, then opens another row's detail and
 * checks the head text, the image gallery and the full-screen image. It posts a comment and a
 * reply, and shows that a second praise from the same phone is refused both on the detail screen
 * and from the list. Each step waits on adapter counts, view text or toasts that change once the
 * server replies.
 */
package com.dorsaza.zjkssp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListResponse;
import com.dorsaza.zjksspk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuiSHouPaiJuBaoXiangQingActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginSeedUser();
    }

    static View row(ListView list, int i) {
        // Adapter positions count header views first, so row i is the i-th share after them. A
        // null convertView builds a fresh view on each call.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void detailShowsImagesReviewsCommentsAndPraises() {
        SuiShouPaiActivity main = Robolectric.buildActivity(SuiShouPaiActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.listview);
        // Waits until the adapter holds at least one item beyond its header views.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // rows, newest first: shares 5, 2, 1, 4; a praise from the row of share 5 counts
        row(list, 0).findViewById(R.id.public_flat_adpter_up).performClick();
        // This item is read before the reply arrives, so waiting on its PraiseCount only works if
        // the reply updates this same object.
        final ShareListResponse five = (ShareListResponse) list.getAdapter().getItem(list.getHeaderViewsCount());
        TestSupport.waitUntil(() -> "1".equals(five.PraiseCount));

        // Row 2 is share 1 in the newest-first order 5, 2, 1, 4.
        row(list, 2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SuiSHouPaiJuBaoXiangQingActivity detail = Robolectric.buildActivity(SuiSHouPaiJuBaoXiangQingActivity.class, open).setup().get();
        final ListView reviews = (ListView) detail.findViewById(R.id.mylistview);
        TestSupport.waitUntil(() -> reviews.getAdapter() != null);
        // Three items: the head view at position 0, then two reviews, with 李四's at position 1.
        assertEquals(3, reviews.getAdapter().getCount());
        View head = reviews.getAdapter().getView(0, null, reviews);
        assertEquals("工厂烟囱冒黑烟", ((TextView) head.findViewById(R.id.public_flat_adpter_tianqi)).getText().toString());

        RecyclerView gallery = (RecyclerView) head.findViewById(R.id.recycler_view);
        // The RecyclerView creates children only once it is measured and laid out. A width of 1000
        // with a height of up to 400 lets both images of share 1 appear as two children.
        gallery.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        gallery.layout(0, 0, 1000, gallery.getMeasuredHeight());
        assertEquals(2, gallery.getChildCount());
        gallery.getChildAt(1).performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        // The second image opens FullScreenImageActivity with its full attachment URL under img.
        assertEquals("http://203.0.113.10:28082/SuiShouPai/Attachment/seedshare1b.png", full.getStringExtra("img"));
        FullScreenImageActivity screen = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
        // The full-screen ImageView is found as the first child of android.R.id.content.
        ImageView image = (ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitUntil(() -> image.getDrawable() != null);
        assertEquals(48, image.getDrawable().getIntrinsicWidth());
        image.performClick();
        // A tap on the image closes the full-screen view.
        assertTrue(screen.isFinishing());

        TextView input = (TextView) detail.findViewById(R.id.pingllun);
        input.setText("确实很严重");
        detail.findViewById(R.id.quedingpingllun).performClick();
        TestSupport.waitUntil(() -> reviews.getAdapter().getCount() == 4);
        // The new comment becomes the fourth item, and the success toast confirms it.
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());

        // a reply to 李四's review, then back leaves reply mode without closing the screen
        reviews.getAdapter().getView(1, null, reviews).performClick();
        // Tapping a review fills the input with the 回复 prefix and the reviewer's name.
        assertEquals("回复 李四:", input.getText().toString());
        input.append("谢谢");
        detail.findViewById(R.id.quedingpingllun).performClick();
        TestSupport.waitUntil(() -> reviews.getAdapter().getCount() == 5);
        // The reply is the last item, at position 4, with its prefix and text kept together.
        assertEquals("回复 李四:谢谢", ((TextView) reviews.getAdapter().getView(4, null, reviews).findViewById(R.id.item_comment)).getText().toString());
        // A second tap re-enters reply mode. Back then empties the input instead of finishing the
        // screen.
        reviews.getAdapter().getView(1, null, reviews).performClick();
        detail.onBackPressed();
        assertEquals("", input.getText().toString());
        assertFalse(detail.isFinishing());

        // head was built before this praise, so the wait below relies on the click updating this
        // view's own text.
        final TextView up = (TextView) head.findViewById(R.id.public_flat_adpter_up);
        assertEquals("1", up.getText().toString());
        up.performClick();
        TestSupport.waitUntil(() -> "2".equals(up.getText().toString()));
        up.performClick();
        TestSupport.waitUntil(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
        // The refused praise leaves the count at 2.
        assertEquals("2", up.getText().toString());
        detail.onBackPressed();
        // Outside reply mode, back finishes the screen.
        assertTrue(detail.isFinishing());

        // the same phone praising share 1 again from its list row is refused too
        ShadowToast.reset();
        row(list, 2).findViewById(R.id.public_flat_adpter_up).performClick();
        TestSupport.waitUntil(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
