/*
 * Builds, entirely in code, the empty view skeleton of a feed ad card, picked by styleFlag in the
 * constructor. Styles 2, 3, 4 and 6 are built inline and styles 1 and 5 share buildTemplate. Each
 * tree is nested LinearLayouts whose children have zero size in the layout direction plus a
 * weight, so the root's fixed pixel size is split into padding and empty slot containers by weight
 * ratio. Once built, the slots are published through the public View fields for outside code to
 * fill, and the overlay builders add corner and bottom slots in a separate FrameLayout kept in
 * maskLayout. All sizes pass through dpToPx, so screenWidth and every derived height are in dp.
 */
package com.seldenix.ssp.ad.expressfeed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.seldenix.ssp.ad.callback.FeedTemplateCallback;
import com.seldenix.ssp.ad.utils.Logger;

/**
 * Does all its work in the constructor; afterwards it is a holder of slot references plus small
 * helpers. Which slot fields are non-null depends on styleFlag, variant, largeLayout and
 * showExtra.
 */
public final class ExpressFeedTemplate {
        /**
         * Card width in dp; dpToPx converts it for the root, and it is scaled by ratios for the
         * root height and overlay slot sizes, e.g. 360 gives a 270 dp tall standard style 2 card.
         */
        public int screenWidth;
    /**
     * Only the values 1 to 6 build a tree; any other value only logs, so rootView and every slot
     * field stay null.
     */
    public int styleFlag;

    public Context context;
    /**
     * Read only by dispatchClose; the constructor never assigns it, so it must be set from outside
     * for close events to reach anyone.
     */
    public FeedTemplateCallback listener;
    /*根View*/
    public View rootView = null;
    /**
     * Empty FrameLayout that fills the black rounded media box in styles 1, 2, 3, 5 and 6; in
     * style 4 it is the frame that holds the row of two or three image boxes instead.
     */
    public View mediaView = null;
    /**
     * Stays null for style 3, whose tree has no title slot.
     */
    public View titleView = null;
    public View infoView = null;
    public View actionView = null;
    public View footerView = null;
    /**
     * Its source differs by style: the bottom-start overlay slot for styles 1 and 5, the overlay
     * badge for style 6, and the first 42-weight column of the info row for styles 2, 3 and 4.
     */
    public View badgeView = null;
    /**
     * Set only in style 6 when showExtra is true, to the 32-weight column at the start of the top
     * row.
     */
    public View extraView = null;
    /**
     * Set only when largeLayout is true, to the 336-weight centre column of the 36-weight strip
     * added at the bottom of the root.
     */
    public View sideView = null;
    /**
     * The image boxes exist only in style 4; rightImage is set there only when variant is not 2.
     */
    public View leftImage = null;
    public View centerImage = null;
    public View rightImage = null;
    /**
     * tagView, dividerView, iconView and maskLayout are set only by the two overlay builders, so
     * they stay null in style 4.
     */
    public View tagView = null;
    public View dividerView = null;
    public View iconView     = null;
    /**
     * The overlay FrameLayout is stored here but never added to rootView inside this class.
     */
    public View maskLayout   = null;
    private View placeholderView = null;
    public View coverView    = null;
    public View backgroundView       = null;
    public View shadowView   = null;
    /**
     * Set only by buildImageOverlays, so it is null for styles 1, 4 and 5.
     */
    public View bottomBarView     = null;
    /**
     * Compared against dpToPx(baseHeight) * 0.9 / 16 in styles 2, 4 and 6 to decide whether the
     * title slot grows from 24 to 49 weight.
     */
    private int lineLimit;
    /**
     * Read only by style 4: the value 2 gives two image boxes, and any other value gives three.
     */
    private int variant;
    /**
     * Raises the root height ratio in every style and appends a 36-weight strip under the content.
     */
    private boolean largeLayout;
    /**
     * Read only by style 6, where it adds the extra top-row column; when false the gap after the
     * info column widens instead.
     */
    private boolean showExtra;
    /**
     * Fields are assigned before the switch because every builder reads screenWidth, largeLayout
     * and the flags from them. The tree is complete when the constructor returns, with no later
     * build step to call.
     */
    public ExpressFeedTemplate(Context context, int screenWidth, int styleFlag, int lineLimit, int variant, boolean largeLayout, boolean showVlAdIcon) {
        this.context     = context;
        this.screenWidth   = screenWidth;
        this.styleFlag = styleFlag;
        this.lineLimit        = lineLimit;
        this.variant      = variant;
        this.largeLayout = largeLayout;
        this.showExtra   = showVlAdIcon;
        Logger.info("ADallianceLog", "NMExpressFeedTemplate: styleFlag = " + styleFlag);
        // Styles 1 and 5 differ only in whether the media box comes before or after the text
        // column; the other styles lay out their trees inline.
        switch(styleFlag) {
            case 1:
                buildTemplate(true);
                break;
            case 2: {
                // Root height in dp as a fraction of the width, e.g. 360 dp gives 306 dp when
                // largeLayout is true and 270 dp when it is false.
                float baseHeight = this.largeLayout ? (float)((double)this.screenWidth * 0.85) : (float)((double)this.screenWidth * 0.75);
                float headerHeight = 24.0F;
                // Enlarge the template when the title would need a second line
                if (this.dpToPx(baseHeight) * 0.9 / 16.0 <= this.lineLimit) {
                    // The 25 dp added to the root equals the 24 to 49 rise in the title weight, so
                    // the extra line gets roughly its own height. Example: 270 dp at density 2 is
                    // 540 px; 540 * 0.9 / 16 = 30.375, so lineLimit 31 or more grows the card to
                    // 295 dp.
                    baseHeight += 25.0F;
                    headerHeight = 49.0F;
                }

                // Root has a fixed pixel width and height; its children split the height by
                // weight, 296 for content and, when largeLayout is true, 36 for the bottom strip.
                LinearLayout rootLayout = this.createLinearLayout(this.dpToPx((float)this.screenWidth), this.dpToPx(baseHeight), 1.0F, LinearLayout.VERTICAL);
                LinearLayout maskLayer = null;
                LinearLayout parentLayout = null;
                if (this.largeLayout) {
                    // With largeLayout the root splits 296:36, so on a 306 dp root the strip gets
                    // about 306 * 36 / 332 = 33 dp. Its own children split the width 12:336:12
                    // like the content row.
                    maskLayer = this.createLinearLayout(-1, 0, 36.0F, LinearLayout.HORIZONTAL);
                    this.setRoundedBackground(maskLayer, "#FFF1F5F9", 0.0F, 0.0F, 0.0F, 0.0F);
                    LinearLayout maskLeftPadding = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                    parentLayout = this.createVerticalLayout(336.0F);
                    LinearLayout maskRightPadding = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                    maskLayer.addView(maskLeftPadding);
                    maskLayer.addView(parentLayout);
                    maskLayer.addView(maskRightPadding);
                }

                LinearLayout contentLayout = this.createLinearLayout(-1, 0, 296.0F, LinearLayout.HORIZONTAL);
                rootLayout.addView(contentLayout);
                // The strip is added after the content so it sits at the bottom; only its centre
                // column is exposed, through sideView.
                if (this.largeLayout && maskLayer != null) {
                    rootLayout.addView(maskLayer);
                    this.sideView = parentLayout;
                }

                // Horizontal split 12:336:12, which sums to 360, so a 360 dp card gives a 336 dp
                // centre column with 12 dp side margins.
                LinearLayout paddingStart = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                LinearLayout center = this.createLinearLayout(0, -1, 336.0F, LinearLayout.VERTICAL);
                LinearLayout paddingEnd = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                contentLayout.addView(paddingStart);
                contentLayout.addView(center);
                contentLayout.addView(paddingEnd);
                LinearLayout paddingTop = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                // Black box with 4 dp rounded corners holding the media frame. The centre column's
                // vertical weights sum to 320, or to 345 when the title takes two lines.
                LinearLayout adLayout = this.createLinearLayout(-1, 0, 224.0F, LinearLayout.VERTICAL);
                this.setRoundedBackground(adLayout, "#FF000000", 4.0F, 4.0F, 4.0F, 4.0F);
                // FrameLayout.LayoutParams with -1 for both sizes make the frame fill the box;
                // this frame becomes mediaView.
                View adView = new FrameLayout(this.context);
                adView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                adLayout.addView(adView);
                // No badge is built here (false), so badgeView is left for the row assignment at
                // the end of this case to set.
                this.buildImageOverlays(false);
                LinearLayout paddingMiddle = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                LinearLayout titleLayout = this.createLinearLayout(-1, 0, headerHeight, LinearLayout.VERTICAL);
                LinearLayout paddingBelowTitle = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                // Horizontal info row. Its columns weigh 42, 8, 174, 12, 80, 6 and 20, summing to
                // 342, and the same split is reused in styles 3 and 4.
                LinearLayout bottomLayout = this.createLinearLayout(-1, 0, 24.0F, LinearLayout.HORIZONTAL);
                LinearLayout paddingBottom = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                center.addView(paddingTop);
                center.addView(adLayout);
                center.addView(paddingMiddle);
                center.addView(titleLayout);
                center.addView(paddingBelowTitle);
                center.addView(bottomLayout);
                center.addView(paddingBottom);
                LinearLayout infoLayout = this.createLinearLayout(0, -1, 42.0F, LinearLayout.VERTICAL);
                LinearLayout dividerLayout = this.createLinearLayout(0, -1, 8.0F, LinearLayout.VERTICAL);
                // createVerticalLayout also centres its content vertically, unlike the plain
                // spacer columns around it.
                LinearLayout actionLayout = this.createVerticalLayout(174.0F);
                LinearLayout spaceLayout = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                LinearLayout buttonLayout = this.createLinearLayout(0, -1, 80.0F, LinearLayout.VERTICAL);
                LinearLayout footerLayout = this.createLinearLayout(0, -1, 6.0F, LinearLayout.VERTICAL);
                LinearLayout endSpaceLayout = this.createLinearLayout(0, -1, 20.0F, LinearLayout.VERTICAL);
                bottomLayout.addView(infoLayout);
                bottomLayout.addView(dividerLayout);
                bottomLayout.addView(actionLayout);
                bottomLayout.addView(spaceLayout);
                bottomLayout.addView(buttonLayout);
                bottomLayout.addView(footerLayout);
                bottomLayout.addView(endSpaceLayout);
                // Publishes the slots: the 174 column as infoView, the 80 column as actionView,
                // the final 20 column as footerView and the first 42 column as badgeView; the 8,
                // 12 and 6 columns stay unnamed gaps.
                this.rootView = rootLayout;
                this.mediaView = adView;
                this.titleView = titleLayout;
                this.infoView = actionLayout;
                this.actionView = buttonLayout;
                this.footerView = endSpaceLayout;
                this.badgeView = infoLayout;
                break;
            }
            case 3: {
                // Style 3 has no line-limit check and no title slot, so its height is a fixed
                // fraction of the width, e.g. 243 dp for a 360 dp standard card.
                float baseHeight = this.largeLayout ? (float)((double)this.screenWidth * 0.775) : (float)((double)this.screenWidth * 0.675);
                LinearLayout rootLayout = this.createLinearLayout(this.dpToPx((float)this.screenWidth), this.dpToPx(baseHeight), 1.0F, LinearLayout.VERTICAL);
                // Content weight 243 against the optional 36-weight strip.
                LinearLayout contentLayout = this.createLinearLayout(-1, 0, 243.0F, LinearLayout.HORIZONTAL);
                LinearLayout statusView = null;
                LinearLayout parentLayout = null;
                if (this.largeLayout) {
                    statusView = this.createLinearLayout(-1, 0, 36.0F, LinearLayout.HORIZONTAL);
                    this.setRoundedBackground(statusView, "#FFF1F5F9", 0.0F, 0.0F, 0.0F, 0.0F);
                    LinearLayout maskLeftPadding = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                    parentLayout = this.createVerticalLayout(336.0F);
                    LinearLayout maskRightPadding = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                    statusView.addView(maskLeftPadding);
                    statusView.addView(parentLayout);
                    statusView.addView(maskRightPadding);
                }

                rootLayout.addView(contentLayout);
                if (this.largeLayout && statusView != null) {
                    rootLayout.addView(statusView);
                    this.sideView = parentLayout;
                }

                LinearLayout paddingStart = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                LinearLayout center = this.createLinearLayout(0, -1, 336.0F, LinearLayout.VERTICAL);
                LinearLayout paddingEnd = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                contentLayout.addView(paddingStart);
                contentLayout.addView(center);
                contentLayout.addView(paddingEnd);
                LinearLayout topPaddingLayout = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                // Media box weight 209 within a centre column summing to 12 + 209 + 12 + 24 + 12 =
                // 269.
                ViewGroup adLayout2 = this.createLinearLayout(-1, 0, 209.0F, LinearLayout.VERTICAL);
                this.setRoundedBackground(adLayout2, "#FF000000", 4.0F, 4.0F, 4.0F, 4.0F);
                View adView2 = new FrameLayout(this.context);
                adView2.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                adLayout2.addView(adView2);
                // The overlay is rebuilt without a badge, as in style 2.
                this.buildImageOverlays(false);
                LinearLayout spaceTopLayout = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                // Same 342-weight info row as style 2, under different local names.
                ViewGroup infoLayoutContainer = this.createLinearLayout(-1, 0, 24.0F, LinearLayout.HORIZONTAL);
                LinearLayout spaceBottomLayout = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                center.addView(topPaddingLayout);
                center.addView(adLayout2);
                center.addView(spaceTopLayout);
                center.addView(infoLayoutContainer);
                center.addView(spaceBottomLayout);
                LinearLayout infoLayout2 = this.createLinearLayout(0, -1, 42.0F, LinearLayout.VERTICAL);
                LinearLayout dividerLayout2 = this.createLinearLayout(0, -1, 8.0F, LinearLayout.VERTICAL);
                LinearLayout statusLayout2 = this.createVerticalLayout(174.0F);
                LinearLayout topAdvertiserLayout = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                LinearLayout bottomAdvertiserLayout = this.createLinearLayout(0, -1, 80.0F, LinearLayout.VERTICAL);
                LinearLayout separatorLayout = this.createLinearLayout(0, -1, 6.0F, LinearLayout.VERTICAL);
                LinearLayout progressBarLayout = this.createLinearLayout(0, -1, 20.0F, LinearLayout.VERTICAL);
                infoLayoutContainer.addView(infoLayout2);
                infoLayoutContainer.addView(dividerLayout2);
                infoLayoutContainer.addView(statusLayout2);
                infoLayoutContainer.addView(topAdvertiserLayout);
                infoLayoutContainer.addView(bottomAdvertiserLayout);
                infoLayoutContainer.addView(separatorLayout);
                infoLayoutContainer.addView(progressBarLayout);
                // titleView is not assigned here and stays null for this style.
                this.rootView = rootLayout;
                this.mediaView = adView2;
                this.infoView = statusLayout2;
                this.actionView = bottomAdvertiserLayout;
                this.footerView = progressBarLayout;
                this.badgeView = infoLayout2;
                break;
            }
            case 4: {
                // Smallest ratios of the inline styles, e.g. 360 dp gives 154.8 dp standard or
                // 190.8 dp large, before any two-line growth.
                float baseHeight = this.largeLayout ? (float)((double)this.screenWidth * 0.53) : (float)((double)this.screenWidth * 0.43);
                float headerHeight = 24.0F;
                if (this.dpToPx(baseHeight) * 0.9 / 16.0 <= this.lineLimit) {
                    baseHeight += 25.0F;
                    headerHeight = 49.0F;
                }

                LinearLayout rootLayout = this.createLinearLayout(this.dpToPx((float)this.screenWidth), this.dpToPx(baseHeight), 1.0F, LinearLayout.VERTICAL);
                // Content weight 181 against the optional 36-weight strip.
                LinearLayout contentLayout = this.createLinearLayout(-1, 0, 181.0F, LinearLayout.HORIZONTAL);
                LinearLayout subTitleLayout = null;
                LinearLayout parentLayout = null;
                if (this.largeLayout) {
                    subTitleLayout = this.createLinearLayout(-1, 0, 36.0F, LinearLayout.HORIZONTAL);
                    this.setRoundedBackground(subTitleLayout, "#FFF1F5F9", 0.0F, 0.0F, 0.0F, 0.0F);
                    LinearLayout maskLeftPadding = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                    parentLayout = this.createVerticalLayout(336.0F);
                    LinearLayout maskRightPadding = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                    subTitleLayout.addView(maskLeftPadding);
                    subTitleLayout.addView(parentLayout);
                    subTitleLayout.addView(maskRightPadding);
                }

                rootLayout.addView(contentLayout);
                if (this.largeLayout && subTitleLayout != null) {
                    rootLayout.addView(subTitleLayout);
                    this.sideView = parentLayout;
                }

                LinearLayout paddingStart = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                LinearLayout center = this.createLinearLayout(0, -1, 336.0F, LinearLayout.VERTICAL);
                LinearLayout paddingEnd = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                contentLayout.addView(paddingStart);
                contentLayout.addView(center);
                contentLayout.addView(paddingEnd);
                LinearLayout paddingTop = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                LinearLayout titleLayout2 = this.createLinearLayout(-1, 0, headerHeight, LinearLayout.VERTICAL);
                LinearLayout contentTopLayout = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                // 72-weight row that hosts the image strip through videoLayout, between the title
                // and the info row.
                ViewGroup rootTitleLayout = this.createLinearLayout(-1, 0, 72.0F, LinearLayout.HORIZONTAL);
                FrameLayout videoLayout = new FrameLayout(this.context);
                videoLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                rootTitleLayout.addView(videoLayout);
                // Fills videoLayout and lays the image boxes side by side by weight.
                LinearLayout mainLayout = this.createLinearLayout(-1, -1, 1.0F, LinearLayout.HORIZONTAL);
                LinearLayout paddingLayout = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                LinearLayout topLayout = this.createLinearLayout(-1, 0, 24.0F, LinearLayout.HORIZONTAL);
                LinearLayout bottomTitleLayout = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                center.addView(paddingTop);
                center.addView(titleLayout2);
                center.addView(contentTopLayout);
                center.addView(rootTitleLayout);
                center.addView(paddingLayout);
                center.addView(topLayout);
                center.addView(bottomTitleLayout);
                // Two boxes weigh 166 + 4 + 166 = 336; three weigh 3 * 109 + 2 * 4 = 335. Either
                // way the boxes fill the row nearly evenly.
                if (this.variant == 2) {
                    LinearLayout leftLayout = this.createLinearLayout(0, -1, 166.0F, LinearLayout.VERTICAL);
                    this.setRoundedBackground(leftLayout, "#FF000000", 4.0F, 4.0F, 4.0F, 4.0F);
                    LinearLayout imageGap = this.createLinearLayout(0, -1, 4.0F, LinearLayout.VERTICAL);
                    LinearLayout centerLayout = this.createLinearLayout(0, -1, 166.0F, LinearLayout.VERTICAL);
                    this.setRoundedBackground(centerLayout, "#FF000000", 4.0F, 4.0F, 4.0F, 4.0F);
                    mainLayout.addView(leftLayout);
                    mainLayout.addView(imageGap);
                    mainLayout.addView(centerLayout);
                    this.leftImage = leftLayout;
                    this.centerImage = centerLayout;
                } else {
                    LinearLayout leftLayout = this.createLinearLayout(0, -1, 109.0F, LinearLayout.VERTICAL);
                    this.setRoundedBackground(leftLayout, "#FF000000", 4.0F, 4.0F, 4.0F, 4.0F);
                    LinearLayout imageGap = this.createLinearLayout(0, -1, 4.0F, LinearLayout.VERTICAL);
                    LinearLayout centerLayout = this.createLinearLayout(0, -1, 109.0F, LinearLayout.VERTICAL);
                    this.setRoundedBackground(centerLayout, "#FF000000", 4.0F, 4.0F, 4.0F, 4.0F);
                    LinearLayout secondImageGap = this.createLinearLayout(0, -1, 4.0F, LinearLayout.VERTICAL);
                    LinearLayout rightLayout = this.createLinearLayout(0, -1, 109.0F, LinearLayout.VERTICAL);
                    this.setRoundedBackground(rightLayout, "#FF000000", 4.0F, 4.0F, 4.0F, 4.0F);
                    mainLayout.addView(leftLayout);
                    mainLayout.addView(imageGap);
                    mainLayout.addView(centerLayout);
                    mainLayout.addView(secondImageGap);
                    mainLayout.addView(rightLayout);
                    this.leftImage = leftLayout;
                    this.centerImage = centerLayout;
                    this.rightImage = rightLayout;
                }

                // mainLayout is attached only after its boxes exist; mediaView is therefore the
                // frame holding them, not an individual image.
                videoLayout.addView(mainLayout);
                // Same 342-weight info row as styles 2 and 3.
                LinearLayout infoLayout3 = this.createLinearLayout(0, -1, 42.0F, LinearLayout.VERTICAL);
                LinearLayout placeholderLayout = this.createLinearLayout(0, -1, 8.0F, LinearLayout.VERTICAL);
                LinearLayout contentBottomLayout = this.createVerticalLayout(174.0F);
                LinearLayout spaceLayout = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                LinearLayout buttonLayout = this.createLinearLayout(0, -1, 80.0F, LinearLayout.VERTICAL);
                LinearLayout footerGapLayout = this.createLinearLayout(0, -1, 6.0F, LinearLayout.VERTICAL);
                LinearLayout footerLayout = this.createLinearLayout(0, -1, 20.0F, LinearLayout.VERTICAL);
                topLayout.addView(infoLayout3);
                topLayout.addView(placeholderLayout);
                topLayout.addView(contentBottomLayout);
                topLayout.addView(spaceLayout);
                topLayout.addView(buttonLayout);
                topLayout.addView(footerGapLayout);
                topLayout.addView(footerLayout);
                // No overlay builder runs in this style, so iconView, tagView, dividerView,
                // maskLayout and bottomBarView stay null.
                this.mediaView = videoLayout;
                this.rootView = rootLayout;
                this.titleView = titleLayout2;
                this.infoView = contentBottomLayout;
                this.actionView = buttonLayout;
                this.footerView = footerLayout;
                this.badgeView = infoLayout3;
                break;
            }
            case 5:
                this.buildTemplate(false);
                break;
            case 6: {
                // Width weight of the gap after the info column in the top row; it becomes 56 when
                // there is no extra column.
                float gapWeight = 12.0F;
                // Largest ratios of all styles, e.g. 360 dp gives 288 dp standard or 324 dp large,
                // before two-line growth.
                float baseHeight = this.largeLayout ? (float)((double)this.screenWidth * 0.9) : (float)((double)this.screenWidth * 0.8);
                float headerHeight = 24.0F;
                if (this.dpToPx(baseHeight) * 0.9 / 16.0 <= this.lineLimit) {
                    baseHeight += 25.0F;
                    headerHeight = 49.0F;
                }

                LinearLayout rootLayout = this.createLinearLayout(this.dpToPx((float)this.screenWidth), this.dpToPx(baseHeight), 1.0F, LinearLayout.VERTICAL);
                LinearLayout contentLayout = this.createLinearLayout(-1, 0, 296.0F, LinearLayout.HORIZONTAL);
                LinearLayout maskLayer = null;
                LinearLayout maskContent = null;
                if (this.largeLayout) {
                    maskLayer = this.createLinearLayout(-1, 0, 36.0F, LinearLayout.HORIZONTAL);
                    this.setRoundedBackground(maskLayer, "#FFF1F5F9", 0.0F, 0.0F, 0.0F, 0.0F);
                    LinearLayout maskLeftPadding = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                    maskContent = this.createVerticalLayout(336.0F);
                    LinearLayout maskRightPadding = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                    maskLayer.addView(maskLeftPadding);
                    maskLayer.addView(maskContent);
                    maskLayer.addView(maskRightPadding);
                }

                rootLayout.addView(contentLayout);
                if (this.largeLayout && maskLayer != null) {
                    rootLayout.addView(maskLayer);
                    this.sideView = maskContent;
                }

                LinearLayout paddingStart = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                LinearLayout center = this.createLinearLayout(0, -1, 336.0F, LinearLayout.VERTICAL);
                LinearLayout paddingEnd = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                contentLayout.addView(paddingStart);
                contentLayout.addView(center);
                contentLayout.addView(paddingEnd);
                LinearLayout paddingTop = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                // In this style the 32-weight row at the top holds the info, action and footer
                // columns, and the media box sits below the title instead of above it.
                LinearLayout adLayout = this.createLinearLayout(-1, 0, 32.0F, LinearLayout.HORIZONTAL);
                LinearLayout paddingMiddle = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                LinearLayout titleLayout = this.createLinearLayout(-1, 0, headerHeight, LinearLayout.VERTICAL);
                LinearLayout paddingBelowTitle = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                // Black rounded media box of weight 197; its inner frame becomes mediaView.
                LinearLayout bottomLayout = this.createLinearLayout(-1, 0, 197.0F, LinearLayout.VERTICAL);
                this.setRoundedBackground(bottomLayout, "#FF000000", 4.0F, 4.0F, 4.0F, 4.0F);
                FrameLayout infoLayout4 = new FrameLayout(this.context);
                infoLayout4.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                bottomLayout.addView(infoLayout4);
                // true builds the overlay badge and points badgeView at it; this case never
                // reassigns badgeView, so it stays the overlay badge.
                this.buildImageOverlays(true);
                LinearLayout paddingBottom = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
                center.addView(paddingTop);
                center.addView(adLayout);
                center.addView(paddingMiddle);
                center.addView(titleLayout);
                center.addView(paddingBelowTitle);
                center.addView(bottomLayout);
                center.addView(paddingBottom);
                // With showExtra, a 32 column and a 12 gap come first and the 32 column is
                // published as extraView.
                if (this.showExtra) {
                    LinearLayout spaceLayout = this.createLinearLayout(0, -1, 32.0F, LinearLayout.VERTICAL);
                    LinearLayout extraGapLayout = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
                    adLayout.addView(spaceLayout);
                    adLayout.addView(extraGapLayout);
                    this.extraView = spaceLayout;
                } else {
                    // 56 = 32 + 12 + 12, so without the extra column the top row still sums to 354
                    // and the info, action and footer columns keep the same widths.
                    gapWeight = 56.0F;
                }

                // Column weights 192, the gap, 80, 6 and 20; the first becomes infoView, the 80
                // column actionView and the 20 column footerView.
                LinearLayout parentLayout = this.createVerticalLayout(192.0F);
                LinearLayout subtitleLayout = this.createLinearLayout(0, -1, gapWeight, LinearLayout.VERTICAL);
                LinearLayout dividerLayout = this.createVerticalLayout(80.0F);
                LinearLayout placeholderLayout = this.createLinearLayout(0, -1, 6.0F, LinearLayout.VERTICAL);
                LinearLayout extraLayout = this.createLinearLayout(0, -1, 20.0F, LinearLayout.VERTICAL);
                adLayout.addView(parentLayout);
                adLayout.addView(subtitleLayout);
                adLayout.addView(dividerLayout);
                adLayout.addView(placeholderLayout);
                adLayout.addView(extraLayout);
                this.rootView = rootLayout;
                this.mediaView = infoLayout4;
                this.titleView = titleLayout;
                this.infoView = parentLayout;
                this.actionView = dividerLayout;
                this.footerView = extraLayout;
                break;
            }
        }

    }

    /**
     * Builds a single-row card for styles 1 and 5. mediaFirst true places the image box before the
     * text column, and false places it after; the slot fields are published the same way in both
     * cases.
     */
    private void buildTemplate(boolean mediaFirst) {
        // 360 dp gives a root 133.2 dp tall when largeLayout is true and 97.2 dp when it is false.
        double scale = this.largeLayout ? 0.37 : 0.27;
        float minHeighDp = (float)((double)this.screenWidth * scale);

        ViewGroup rootLayout = this.createLinearLayout(this.dpToPx((float)this.screenWidth), this.dpToPx(minHeighDp), 1.0F, LinearLayout.VERTICAL);
        // Root splits vertically 12:72:12, plus 36 for the strip when largeLayout is true.
        LinearLayout topLayout = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);
        ViewGroup contentLayout = this.createLinearLayout(-1, 0, 72.0F, LinearLayout.HORIZONTAL);
        LinearLayout bottomLayout = this.createLinearLayout(-1, 0, 12.0F, LinearLayout.VERTICAL);

        LinearLayout maskLayer = null;
        LinearLayout maskContent = null;
        if(this.largeLayout) {
            maskLayer = this.createLinearLayout(-1, 0, 36.0F, LinearLayout.HORIZONTAL);
            this.setRoundedBackground(maskLayer, "#FFF1F5F9", 0.0F, 0.0F, 0.0F, 0.0F);
            LinearLayout maskLeftPadding = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
            maskContent = this.createVerticalLayout(336.0F);
            LinearLayout maskRightPadding = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
            maskLayer.addView(maskLeftPadding);
            maskLayer.addView(maskContent);
            maskLayer.addView(maskRightPadding);
        }

        rootLayout.addView(topLayout);
        rootLayout.addView(contentLayout);
        rootLayout.addView(bottomLayout);

        if(this.largeLayout && maskLayer != null) {
            rootLayout.addView(maskLayer);
            this.sideView = maskContent;
        }

        LinearLayout contentTopLayout = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
        // Row weights 12 + 128 + 12 + 196 + 12 = 360, so on a 360 dp card the black rounded image
        // box is 128 dp wide and the text column 196 dp.
        ViewGroup contentImageLayout = this.createLinearLayout(0, -1, 128.0F, LinearLayout.VERTICAL);
        this.setRoundedBackground(contentImageLayout, "#FF000000", 4.0F, 4.0F, 4.0F, 4.0F);
        FrameLayout contentImageOverlay = new FrameLayout(this.context);
        contentImageOverlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        contentImageLayout.addView(contentImageOverlay);
        // Also sets badgeView to the overlay's bottom-start slot; nothing later in this method
        // reassigns it.
        this.buildOverlayViews();

        LinearLayout contentCenterLayout = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);
        ViewGroup contentInfoLayout = this.createLinearLayout(0, -1, 196.0F, LinearLayout.VERTICAL);
        LinearLayout contentBottomLayout = this.createLinearLayout(0, -1, 12.0F, LinearLayout.VERTICAL);

        contentLayout.addView(contentTopLayout);
        // Only the order of the image box and the info column changes; the 12-weight gap always
        // sits between them.
        if(mediaFirst) {
            contentLayout.addView(contentImageLayout);
            contentLayout.addView(contentCenterLayout);
            contentLayout.addView(contentInfoLayout);
        } else {
            contentLayout.addView(contentInfoLayout);
            contentLayout.addView(contentCenterLayout);
            contentLayout.addView(contentImageLayout);
        }
        contentLayout.addView(contentBottomLayout);

        // Text column splits 49:7:18, giving the title most of the height and a thin info row
        // below it.
        LinearLayout infoTopLayout = this.createLinearLayout(-1, 0, 49.0F, LinearLayout.VERTICAL);
        LinearLayout infoCenterLayout = this.createLinearLayout(-1, 0, 7.0F, LinearLayout.VERTICAL);
        ViewGroup infoBottomLayout = this.createLinearLayout(-1, 0, 18.0F, LinearLayout.HORIZONTAL);

        contentInfoLayout.addView(infoTopLayout);
        contentInfoLayout.addView(infoCenterLayout);
        contentInfoLayout.addView(infoBottomLayout);

        // Info row weights 118, 6, 52, 6 and 20, summing to 202; the 6 columns are gaps.
        LinearLayout bottomTopLayout = this.createLinearLayout(0, -1, 118.0F, LinearLayout.VERTICAL);
        LinearLayout bottomCenterLayout = this.createLinearLayout(0, -1, 6.0F, LinearLayout.VERTICAL);
        LinearLayout bottomBottomLayout = this.createLinearLayout(0, -1, 52.0F, LinearLayout.VERTICAL);
        LinearLayout bottomBottomBottomLayout = this.createLinearLayout(0, -1, 6.0F, LinearLayout.VERTICAL);
        LinearLayout bottomBottomBottomBottomLayout = this.createLinearLayout(0, -1, 20.0F, LinearLayout.VERTICAL);

        infoBottomLayout.addView(bottomTopLayout);
        infoBottomLayout.addView(bottomCenterLayout);
        infoBottomLayout.addView(bottomBottomLayout);
        infoBottomLayout.addView(bottomBottomBottomLayout);
        infoBottomLayout.addView(bottomBottomBottomBottomLayout);

        // titleView is the 49 slot, infoView the 118 column, actionView the 52 column and
        // footerView the final 20 column.
        this.rootView    = rootLayout;
        this.mediaView     = contentImageOverlay;
        this.titleView   = infoTopLayout;
        this.infoView   = bottomTopLayout;
        this.actionView     = bottomBottomLayout;
        this.footerView = bottomBottomBottomBottomLayout;
    }

    /**
     * Returns a column with zero width, full height and the given weight, with its content centred
     * vertically. Without a Context it logs and returns null.
     */
    private LinearLayout createVerticalLayout(float weight) {
        if (this.context == null) {
            Logger.error("ADallianceLog", "NMExpressFeedTemplate: context is null");
            return null;
        } else {
            LinearLayout linearLayout = new LinearLayout(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1, weight);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setLayoutParams(layoutParams);
            return linearLayout;
        }
    }

    /**
     * Builds the small overlay used by the single-row styles: a transparent full-size FrameLayout
     * holding a top-start square, a bottom-start slot, a bottom-end slot and a full-width 3 dp bar
     * at the bottom. It stores them in maskLayout, iconView, badgeView, tagView and dividerView.
     */
    private void buildOverlayViews() {
        FrameLayout maskLayout = new FrameLayout(this.context);
        maskLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // Fully transparent fill (alpha 00), so the overlay itself draws nothing.
        maskLayout.setBackgroundColor(Color.parseColor("#00000000"));

        FrameLayout logoLayout = new FrameLayout(this.context);
        // Square side of 4.5 percent of the width, e.g. 360 dp gives 16.2 dp, which is 32 px at
        // density 2 after rounding.
        FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(this.dpToPx((float)((double)this.screenWidth * 0.045)), this.dpToPx((float)((double)this.screenWidth * 0.045)));
        logoLayoutParams.gravity = Gravity.START | Gravity.TOP;
        logoLayoutParams.setMargins(this.dpToPx(2.0F), this.dpToPx(2.0F), 0, 0);
        logoLayout.setLayoutParams(logoLayoutParams);

        FrameLayout infoLayout = new FrameLayout(this.context);
        // 11.7 by 5 percent of the width, e.g. about 42 by 18 dp on a 360 dp card.
        FrameLayout.LayoutParams infoLayoutParams = new FrameLayout.LayoutParams(this.dpToPx((float)((double)this.screenWidth * 0.117)), this.dpToPx((float)((double)this.screenWidth * 0.05)));
        infoLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        infoLayout.setLayoutParams(infoLayoutParams);

        FrameLayout actionLayout = new FrameLayout(this.context);
        FrameLayout.LayoutParams actionLayoutParams = new FrameLayout.LayoutParams(this.dpToPx((float)((double)this.screenWidth * 0.08)), this.dpToPx((float)((double)this.screenWidth * 0.03)));
        actionLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        // Inset 2 dp from the end and 4 dp from the bottom so it stays clear of the 3 dp bottom
        // bar.
        actionLayoutParams.setMargins(0, 0, this.dpToPx(2.0F), this.dpToPx(4.0F));
        actionLayout.setLayoutParams(actionLayoutParams);

        FrameLayout dividerLayout = new FrameLayout(this.context);
        FrameLayout.LayoutParams dividerLayoutParams = new FrameLayout.LayoutParams(-1,this.dpToPx(3.0F));
        dividerLayoutParams.gravity = Gravity.BOTTOM;
        dividerLayout.setLayoutParams(dividerLayoutParams);

        // A FrameLayout draws its children in the order added, so the later ones are drawn over
        // the earlier ones where they overlap.
        maskLayout.addView(logoLayout);
        maskLayout.addView(infoLayout);
        maskLayout.addView(actionLayout);
        maskLayout.addView(dividerLayout);

        this.maskLayout = maskLayout;
        this.badgeView = infoLayout;
        this.tagView = actionLayout;
        this.dividerView = dividerLayout;
        this.iconView = logoLayout;
    }

    /**
     * Builds the larger overlay for styles 2, 3 and 6: slot sizes scale with screenWidth and the
     * corner slots are inset 4 to 8 dp. It overwrites maskLayout, iconView, tagView, dividerView
     * and bottomBarView, and badgeView only when showBadge is true.
     */
    private void buildImageOverlays(boolean showBadge) {
        FrameLayout maskLayout = new FrameLayout(this.context);
        maskLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        maskLayout.setBackgroundColor(Color.parseColor("#00000000"));

        FrameLayout logoLayout = new FrameLayout(this.context);
        // 7.8 percent of the width, e.g. 28.08 dp on a 360 dp card.
        FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(this.dpToPx((float)((double)this.screenWidth * 0.078)), this.dpToPx((float)((double)this.screenWidth * 0.078)));
        logoLayoutParams.gravity = Gravity.START | Gravity.TOP;
        logoLayoutParams.setMargins(this.dpToPx(4.0F), this.dpToPx(4.0F), 0, 0);
        logoLayout.setLayoutParams(logoLayoutParams);

        // Only style 6 passes true; otherwise badgeView keeps whatever value it had, and the
        // calling case assigns it afterwards.
        if(showBadge) {
            FrameLayout badgeLayout = new FrameLayout(this.context);
            FrameLayout.LayoutParams badgeLayoutParams = new FrameLayout.LayoutParams(this.dpToPx((float)((double)this.screenWidth * 0.117)), this.dpToPx((float)((double)this.screenWidth * 0.05)));
            badgeLayoutParams.setMargins(this.dpToPx(8.0F), 0, 0, this.dpToPx(8.0F));
            badgeLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            badgeLayout.setLayoutParams(badgeLayoutParams);
            maskLayout.addView(badgeLayout);
            this.badgeView = badgeLayout;
        }

        FrameLayout actionLayout = new FrameLayout(this.context);
        // 10.6 by 5 percent of the width, inset 8 dp from the end and the bottom.
        FrameLayout.LayoutParams actionLayoutParams = new FrameLayout.LayoutParams(this.dpToPx((float)((double)this.screenWidth * 0.106)), this.dpToPx((float)((double)this.screenWidth * 0.05)));
        actionLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        actionLayoutParams.setMargins(0, 0, this.dpToPx(8.0F), this.dpToPx(8.0F));
        actionLayout.setLayoutParams(actionLayoutParams);

        FrameLayout dividerLayout = new FrameLayout(this.context);
        FrameLayout.LayoutParams dividerLayoutParams = new FrameLayout.LayoutParams(-1,this.dpToPx(2.0F));
        dividerLayoutParams.gravity = Gravity.BOTTOM;
        dividerLayout.setLayoutParams(dividerLayoutParams);

        FrameLayout infoLayout = new FrameLayout(this.context);
        // Centred bottom bar of 40 by 8 percent of the width, e.g. 144 by 28.8 dp on a 360 dp
        // card, raised 5 dp above the bottom.
        FrameLayout.LayoutParams infoLayoutParams = new FrameLayout.LayoutParams(this.dpToPx((float)((double)this.screenWidth * 0.4)), this.dpToPx((float)((double)this.screenWidth * 0.08)));
        infoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        infoLayoutParams.setMargins(0, 0, 0, this.dpToPx(5.0F));
        infoLayout.setLayoutParams(infoLayoutParams);

        maskLayout.addView(logoLayout);
        maskLayout.addView(actionLayout);
        maskLayout.addView(dividerLayout);
        // Added last, so it is drawn over the 2 dp divider where the two overlap.
        maskLayout.addView(infoLayout);

        this.maskLayout = maskLayout;
        this.tagView = actionLayout;
        this.dividerView = dividerLayout;
        this.bottomBarView = infoLayout;
        this.iconView = logoLayout;
    }

    /**
     * Converts dp to px with the display density; without a Context it logs and returns the dp
     * value truncated, unscaled.
     */
    public final int dpToPx(float dp) {
        if (this.context == null) {
            Logger.error("ADallianceLog", "NMExpressFeedTemplate: context is null");
            return (int)dp;
        } else {
            float density = this.context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel for positive input, e.g.
            // 4 dp at density 2.625 gives 10.5 + 0.5 = 11 px.
            return (int)(dp * density + 0.5F);
        }
    }

    /**
     * Every spacer and slot goes through here; callers pass 0 for the size along the parent's
     * direction and -1 (MATCH_PARENT) for the other, so the weight alone sets the share. Without a
     * Context it logs and returns null.
     */
    public final LinearLayout createLinearLayout(int width, int height, float weight, int orientation) {
        if (this.context == null) {
            Logger.error("ADallianceLog", "NMExpressFeedTemplate: context is null");
            return null;
        } else {
            LinearLayout linearLayout = new LinearLayout(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height, weight);
            linearLayout.setOrientation(orientation);
            linearLayout.setLayoutParams(layoutParams);
            return linearLayout;
        }
    }

    /**
     * Forwards a close event to the listener if one is set, and does nothing otherwise.
     */
    public final void dispatchClose() {
        // Reading the field once into a local means the null check and the call use the same
        // reference even if the field changes in between.
        FeedTemplateCallback listener = this.listener;
        if (listener != null) {
            listener.onClose();
        }

    }
    /**
     * Sets a solid rounded rectangle as the view's background; a null view is ignored.
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
     */
    public final void setRoundedBackground(View view, String color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(color));
        // GradientDrawable takes eight values as x and y radius pairs in the order top-left,
        // top-right, bottom-right and bottom-left, so each dp radius appears twice. For example, 4
        // dp at density 2 becomes 8 px on both axes.
        drawable.setCornerRadii(new float[]{dpToPx(topLeft), dpToPx(topLeft), dpToPx(topRight), dpToPx(topRight), dpToPx(bottomRight), dpToPx(bottomRight), dpToPx(bottomLeft), dpToPx(bottomLeft)});
        view.setBackground(drawable);
    }
}
