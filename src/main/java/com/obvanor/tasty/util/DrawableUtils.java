/*
 * Builds backgrounds for tag chips and comment buttons from layered resource drawables, plus a few
 * plain resource lookups. Each public builder checks the platform level and picks a ripple variant
 * on Lollipop and later, or a state-list variant before it. Both variants stack an InsetDrawable
 * per state, placing a check icon or a transparent placeholder at the end edge with 6dp horizontal
 * insets, inside a StateListDrawable whose states are added most specific first. The ripple
 * variants wrap that list in a RippleDrawable coloured from R.color.ripple_light.
 */
package com.obvanor.tasty.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.obvanor.tasty.R;

import am.drawable.DrawableWrapper;
import am.drawable.InsetDrawable;
import am.drawable.StateColorDrawables;

public class DrawableUtils {
    
    /**
     * Returns the default image wrapped in a DrawableWrapper that is built with the overlay value.
     */
    public static Drawable getDefaultImageDrawable(Context context) {
        int overlay = 0x20000000;
        Drawable image = ContextCompat.getDrawable(context, 
                R.drawable.ic_image_default);
        return new DrawableWrapper(image, overlay);
    }
    
    /**
     * Returns a background whose checked state uses the given color, with the selected-tag icon at
     * the end only when resetVector is true.
     */
    public static Drawable createTagDrawable(Context context, int color, boolean resetVector) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return createTagDrawableRipple(context, color, resetVector);
        return createTagDrawableLegacy(context, color, resetVector);
    }
    
    @SuppressWarnings("deprecation")
    private static Drawable createTagDrawableLegacy(Context context, int color, boolean resetVector) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Drawable background = ContextCompat.getDrawable(context, 
                R.drawable.bg_tag_background_normal);
        // mutate() gives this drawable its own state, so the setColor below does not recolour
        // other drawables loaded from the same resource. The resource must be a GradientDrawable
        // for that cast to succeed.
        Drawable pressed = ContextCompat.getDrawable(context, 
                R.drawable.bg_tag_background_pressed).mutate();
        Drawable selected = ContextCompat.getDrawable(context, 
                R.drawable.ic_tag_selected_tag);
        ((GradientDrawable)pressed).setColor(color);
        int drawableGravity = Gravity.END;
        // Converts six density-independent pixels to whole pixels by truncation: density 1.5 gives
        // 9 and density 3 gives 18.
        int drawablePadding = (int)(metrics.density * 6);
        Drawable pickedImage = resetVector ? selected : null;
        InsetDrawable pickedBackground = new InsetDrawable(pressed, pickedImage, 
                drawableGravity, drawablePadding, 0, drawablePadding, 0);
        InsetDrawable normalBackground = new InsetDrawable(background, 
                new ColorDrawable(Color.TRANSPARENT), drawableGravity,
                drawablePadding, 0, drawablePadding, 0);
        // A StateListDrawable uses the first state set that matches, so the checked entry must
        // come before the empty set, which matches every state.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_checked }, pickedBackground);
        drawable.addState(new int[0], normalBackground);
        return drawable;
    }
    
    /**
     * Builds the same layers and states as the legacy version; only the RippleDrawable wrapper
     * differs, so a change to one variant usually belongs in both.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable createTagDrawableRipple(Context context, int color, boolean resetVector) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Drawable background = ContextCompat.getDrawable(context, 
                R.drawable.bg_tag_background_normal);
        Drawable pressed = ContextCompat.getDrawable(context, 
                R.drawable.bg_tag_background_pressed).mutate();
        Drawable selected = ContextCompat.getDrawable(context, 
                R.drawable.ic_tag_selected_tag);
        ((GradientDrawable)pressed).setColor(color);
        int drawableGravity = Gravity.END;
        int drawablePadding = (int)(metrics.density * 6);
        Drawable pickedImage = resetVector ? selected : null;
        InsetDrawable pickedBackground = new InsetDrawable(pressed, pickedImage, 
                drawableGravity, drawablePadding, 0, drawablePadding, 0);
        InsetDrawable normalBackground = new InsetDrawable(background, 
                new ColorDrawable(Color.TRANSPARENT), drawableGravity,
                drawablePadding, 0, drawablePadding, 0);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_checked }, pickedBackground);
        drawable.addState(new int[0], normalBackground);
        ColorStateList csl = ColorStateList.valueOf(ContextCompat.getColor(context, 
                R.color.ripple_light));
        // The state list becomes the ripple's content, and the ripple adds the touch feedback on
        // top of it.
        return new RippleDrawable(csl, drawable, null);
    }
    
    /**
     * Delegates entirely to StateColorDrawables.create with fixed arguments.
     */
    public static StateListDrawable createColorStateDrawable() {
        return StateColorDrawables.create(Color.TRANSPARENT, 0xFFDDDDDD, 0xFF333333, 1);
    }
    
    /**
     * These are plain resource lookups; ContextCompat handles the platform differences in loading
     * drawables.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getChatLeftBackground(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.bg_chat_left);
    }
    
    @SuppressWarnings("deprecation")
    public static Drawable getChatRightBackground(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.bg_chat_right);
    }
    
    /**
     * Picks the ripple builder on Lollipop and later, and otherwise the four-state legacy builder.
     */
    public static Drawable getCommentButtonBackground(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return createCommentButtonRipple(context);
        return createCommentButtonLegacy(context);
    }
    
    /**
     * Without ripple support, press feedback comes from the pressed resource. Selected and
     * unselected therefore each need a pressed and an unpressed entry, with the check icon shown
     * only when selected.
     */
    @SuppressWarnings("deprecation")
    private static Drawable createCommentButtonLegacy(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Drawable background = ContextCompat.getDrawable(context, 
                R.drawable.bg_comment_btn_normal);
        Drawable pressed = ContextCompat.getDrawable(context,
                R.drawable.bg_comment_btn_pressed);
        Drawable check = ContextCompat.getDrawable(context,
                R.drawable.ic_comment_selected_tag);
        int drawableGravity = Gravity.END;
        int drawablePadding = (int)(metrics.density * 6);
        InsetDrawable selectPressed = new InsetDrawable(pressed, 
                check, drawableGravity, 
                drawablePadding, 0, drawablePadding, 0);
        InsetDrawable selectNormal = new InsetDrawable(background, 
                check, drawableGravity, 
                drawablePadding, 0, drawablePadding, 0);
        InsetDrawable normalPressed = new InsetDrawable(pressed, 
                new ColorDrawable(Color.TRANSPARENT), 
                drawableGravity, drawablePadding, 0, drawablePadding, 0);
        InsetDrawable normalUnPressed = new InsetDrawable(background, 
                new ColorDrawable(Color.TRANSPARENT), 
                drawableGravity, drawablePadding, 0, drawablePadding, 0);
        StateListDrawable drawable = new StateListDrawable();
        // Entries run from most to fewest required states. Selected-and-pressed must come before
        // selected alone, or a pressed selected button would show the unpressed selected layer.
        drawable.addState(new int[] { android.R.attr.state_selected, 
                android.R.attr.state_pressed }, selectPressed);
        drawable.addState(new int[] { android.R.attr.state_selected },
                selectNormal);
        drawable.addState(new int[] { android.R.attr.state_pressed },
                normalPressed);
        drawable.addState(new int[0], normalUnPressed);
        return drawable;
    }
    
    /**
     * Keeps only the selected and default states, because the RippleDrawable wrapper gives the
     * press feedback that the legacy pressed entries provide.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable createCommentButtonRipple(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Drawable background = ContextCompat.getDrawable(context, 
                R.drawable.bg_comment_btn_normal);
        Drawable check = ContextCompat.getDrawable(context,
                R.drawable.ic_comment_selected_tag);
        int drawableGravity = Gravity.END;
        int drawablePadding = (int)(metrics.density * 6);
        InsetDrawable selectNormal = new InsetDrawable(background, 
                check, drawableGravity, 
                drawablePadding, 0, drawablePadding, 0);
        InsetDrawable normalUnPressed = new InsetDrawable(background, 
                new ColorDrawable(Color.TRANSPARENT), 
                drawableGravity, drawablePadding, 0, drawablePadding, 0);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_selected },
                selectNormal);
        drawable.addState(new int[0], normalUnPressed);
        ColorStateList csl = ColorStateList.valueOf(ContextCompat.getColor(context, 
                R.color.ripple_light));
        return new RippleDrawable(csl, drawable, null);
    }
    
}
