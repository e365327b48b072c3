/*
 * Builds one chat-list row entirely in code: a 64dp RelativeLayout with an avatar slot on the
 * left, a title at the top, the time on the right, an icon and subtitle row along the bottom, a
 * small badge near the avatar's top-right, and a one-pixel divider. Each child gets an id from the
 * static fields, so the RelativeLayout rules can position views against each other and callers can
 * find them with findViewById. createPressedBackground supplies a drawable that is white normally
 * and grey while pressed.
 */
package site.welvera.grouphelper.chatlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import site.welvera.grouphelper.screen.ScreenUtils;

public class ListItemFactory {

    /**
     * These ids only need to be distinct and positive within one row. They are public and
     * non-final, so each row is built with whatever values the fields hold when it is created.
     */
    public static int avatarContainerId = 7;
    public static int avatarId = 1;
    public static int titleId = 2;
    public static int timeId = 3;
    public static int iconId = 4;
    public static int subtitleId = 5;
    public static int badgeId = 6;

    public static Drawable createPressedBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int pressedColor = 0xFFCBCBCB;
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        // A StateListDrawable uses the first state set that matches. The empty set matches every
        // state, so it must be added after the pressed entry, or the row would stay white even
        // when pressed.
        stateListDrawable.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        return stateListDrawable;
    }

    public static View createListItemView(Context ctx) {
        RelativeLayout mainLayout = new RelativeLayout(ctx);
        RelativeLayout relativeLayout = new RelativeLayout(ctx);

        RelativeLayout avatarContainer = new RelativeLayout(ctx);
        ImageView avatar = new ImageView(ctx);

        TextView title = new TextView(ctx);
        TextView time = new TextView(ctx);
        LinearLayout linearLayout = new LinearLayout(ctx);
        ImageView icon = new ImageView(ctx);
        TextView subtitle = new TextView(ctx);
        TextView dot = new TextView(ctx);
        View lineView = new View(ctx);

        // Ids are assigned before any layout rule calls getId(). An unset view returns View.NO_ID,
        // which would leave those rules with no real anchor.
        avatar.setId(avatarId);
        avatarContainer.setId(avatarContainerId);
        title.setId(titleId);
        time.setId(timeId);
        icon.setId(iconId);
        subtitle.setId(subtitleId);
        dot.setId(badgeId);

        title.setTextColor(0xFF353535);
        subtitle.setTextColor(0xFFAAAAAA);
        time.setTextColor(0xFFAAAAAA);
        dot.setTextColor(0xFFffffff);
        lineView.setBackgroundColor(0xFFdadada);

        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);


        // A single line with an end ellipsis keeps a long title from wrapping, so it stays inside
        // its width, bounded on the right by the time view.
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setSingleLine();
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The 72x64dp slot centres a 48dp avatar, which leaves (72-48)/2 = 12dp on each side and
        // (64-48)/2 = 8dp above and below.
        RelativeLayout.LayoutParams avatarContainerLP = new RelativeLayout.LayoutParams(
                ScreenUtils.dipToPx(ctx, 72f),
                ScreenUtils.dipToPx(ctx, 64f));
        avatarContainerLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        avatarContainerLP.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams avatarLP = new RelativeLayout.LayoutParams(
                ScreenUtils.dipToPx(ctx, 48f),
                ScreenUtils.dipToPx(ctx, 48f));
        avatarLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        avatarContainer.addView(avatar, avatarLP);

        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLP.setMargins(0, ScreenUtils.dipToPx(ctx, 10f), 0, 0);
        // The title starts right of the avatar slot and ends left of the time.
        titleLP.addRule(RelativeLayout.RIGHT_OF, avatarContainer.getId());
        titleLP.addRule(RelativeLayout.LEFT_OF, time.getId());



        //right
        RelativeLayout.LayoutParams timeLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 12dp margin on every side keeps the time away from the right edge and the top of the
        // row.
        timeLP.setMargins(ScreenUtils.dipToPx(ctx, 12f),
                ScreenUtils.dipToPx(ctx, 12f),
                ScreenUtils.dipToPx(ctx, 12f),
                ScreenUtils.dipToPx(ctx, 12f));
        timeLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout.LayoutParams linearLayoutLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        // The icon and subtitle row sits on the row's bottom edge. Its 48dp right padding keeps
        // the subtitle clear of the right side, and its 12dp bottom padding lifts it off the
        // divider.
        linearLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayoutLP.addRule(RelativeLayout.RIGHT_OF, avatarContainer.getId());

        linearLayout.setPadding(0, 0,
                ScreenUtils.dipToPx(ctx, 48f),
                ScreenUtils.dipToPx(ctx, 12f));
        LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(
                ScreenUtils.dipToPx(ctx, 20f),
                ScreenUtils.dipToPx(ctx, 20f));

        // GONE takes no space, so the subtitle starts right after the avatar slot until a caller
        // makes the icon visible.
        icon.setVisibility(View.GONE);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setSingleLine();

        linearLayout.addView(icon, iconLP);
        linearLayout.addView(subtitle);

        // The 10dp badge is aligned to the slot's top and right edges, then moved in by 5dp from
        // the top and 7dp from the right. That places it at 55–65dp across and 5–15dp down,
        // overlapping the avatar's top-right corner, since the avatar spans 12–60dp across and
        // 8–56dp down.
        RelativeLayout.LayoutParams dotLayoutParams = new RelativeLayout.LayoutParams(
                ScreenUtils.dipToPx(ctx, 10f),
                ScreenUtils.dipToPx(ctx, 10f));
        dotLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, avatarContainer.getId());
        dotLayoutParams.addRule(RelativeLayout.ALIGN_TOP, avatarContainer.getId());
        dotLayoutParams.setMargins(0, ScreenUtils.dipToPx(ctx, 5f), ScreenUtils.dipToPx(ctx, 7f), 0);

        // The divider's height is 1 raw pixel rather than 1dp, so it stays a hairline at any
        // screen density.
        RelativeLayout.LayoutParams lineViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        relativeLayout.addView(avatarContainer, avatarContainerLP);
        relativeLayout.addView(title, titleLP);
        relativeLayout.addView(time, timeLP);
        relativeLayout.addView(linearLayout, linearLayoutLP);
        relativeLayout.addView(dot, dotLayoutParams);
        relativeLayout.addView(lineView, lineViewLayoutParams);

        mainLayout.addView(relativeLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The row is 64dp high, the same as the avatar slot, so the vertically centred slot fills
        // the row exactly.
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dipToPx(ctx, 64f)));

        return mainLayout;
    }
}
