/*
 * Shows a swipeable guide whose pages each pair an image with its text, and closes when the enter
 * button is pressed. images and texts are parallel arrays read at the same position, and the page
 * count comes from images, so both arrays must keep the same length.
 */
package com.melnevel.sunshine.other.guide;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;

/**
 * 欢迎引导页：几页图片和一句说明，"进入"按钮关闭引导
 */
public class MainGuide extends BaseActivity {

    /**
     * Page order follows these arrays: position 0 shows img_guide_1 with guide_text_1.
     */
    private static final int[] images = {R.mipmap.img_guide_1, R.mipmap.img_guide_2, R.mipmap.img_guide_3};
    private static final int[] texts = {R.string.guide_text_1, R.string.guide_text_2, R.string.guide_text_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_guide);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is taken from images only; if texts were shorter, instantiateItem
                // would throw at the missing position.
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(MainGuide.this).inflate(R.layout.item_guide, container, false);
                ((ImageView) page.findViewById(R.id.img_guide)).setImageResource(images[position]);
                ((TextView) page.findViewById(R.id.tv_guide)).setText(texts[position]);
                // PagerAdapter expects instantiateItem to add the view to the container itself,
                // which is why it was inflated with attachToRoot set to false.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView from instantiateItem when the pager drops a page.
                container.removeView((View) object);
            }
        });
        findViewById(R.id.btn_guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes this activity, which returns to whatever screen lies below it.
                finish();
            }
        });
    }
}
