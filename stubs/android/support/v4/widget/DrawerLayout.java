// Stand-in for the support library's drawer layout (obfuscated members): the first child is the
// content, a child with layout_gravity start is the drawer, shown over the content when open.
package android.support.v4.widget;

import android.content.Context;
import android.support.v4.app.a_2;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	private a_2 listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Set-up: closes the drawers. */
	public void a() {
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
			if ((Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) != 0)
				child.setVisibility(GONE);
		}
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	/** Opens the drawer. */
	public void e(View drawer) {
		drawer.setVisibility(VISIBLE);
		drawer.bringToFront();
		if (listener != null)
			listener.onDrawerOpened(drawer);
	}

	/** Closes the drawer. */
	public void f(View drawer) {
		drawer.setVisibility(GONE);
		if (listener != null)
			listener.onDrawerClosed(drawer);
	}

	public static boolean g(View drawer) {
		return drawer.getVisibility() == VISIBLE;
	}
}
