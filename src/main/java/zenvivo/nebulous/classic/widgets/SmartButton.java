/*
 * Shows optional left and right images on a button, sized to its height. The constructor reads
 * their resource ids, and the first layout pass, once the height is known, scales them and sets
 * them as compound drawables.
 */
package zenvivo.nebulous.classic.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class SmartButton extends Button{
	int rightDrawableRes;
	int leftDrawableRes;
	boolean drawnDrawables = false;
	
	public SmartButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// A value of 0 means the attribute is absent, and that side is then skipped.
		rightDrawableRes = attrs.getAttributeResourceValue(null, "srcRight", 0);
		leftDrawableRes = attrs.getAttributeResourceValue(null, "srcLeft", 0);
		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		
		super.onLayout(changed, left, top, right, bottom);
		// Scale the side drawables to the button height once, keeping their aspect ratio
		if(!drawnDrawables)
		{
		if(rightDrawableRes!=0)
		{
			Drawable drawable = getResources().getDrawable(rightDrawableRes);
			
			// For example, a 20x10 image on a 48-pixel-high button gets a width of 2 × 48 = 96.
			float ratio = (float)drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
			
			float dpHeight = getHeight();
			float dpWidth = ratio * getHeight();
			
			// setCompoundDrawables draws with these preset bounds, not the intrinsic size.
			drawable.setBounds(0,0, (int)dpWidth, (int)dpHeight);
			
			ScaleDrawable dr = new ScaleDrawable(drawable, 0, dpWidth, dpHeight);
			
			setCompoundDrawables(null, null, dr.getDrawable(), null);
						
		}
		
		if(leftDrawableRes!=0)
		{
			Drawable drawable = getResources().getDrawable(leftDrawableRes);
			
			float ratio = (float)drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
			
			float dpHeight = getHeight();
			float dpWidth = ratio * getHeight();
			
			drawable.setBounds(0,0, (int)dpWidth, (int)dpHeight);
			
			ScaleDrawable dr = new ScaleDrawable(drawable, 0, dpWidth, dpHeight);
			
			// The right drawable set above is kept.
			setCompoundDrawables(dr.getDrawable(), null, getCompoundDrawables()[2], null);
						
		}
		
		// Set even when neither side is given, so later layouts never rescale.
		drawnDrawables = true;
		}
	}
	

}
