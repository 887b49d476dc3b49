/*
 * Draws an augmented-reality overlay from a list of points of interest and a shared orientation
 * array. The first list entry is the viewer's own position, and the constructor computes, once,
 * the distance, bearing and compass offsets of every later entry relative to it. Each draw reads
 * the caller-owned orientation array afresh: element 0 serves as heading, element 1 as screen
 * rotation and element 2 as tilt. It paints a compass with POI dots in the bottom-left corner, a
 * grid of guide lines around the centre, and a callout label for each POI within 45 degrees of the
 * heading.
 */
package com.lorrazo.maps.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

public class PoiView extends View {
	private List<PoiData> pois;
	/**
	 * This is the caller's own array, so the caller's writes show up on the next draw; null
	 * suppresses all drawing.
	 */
	private float[] orientation;
	private Paint paint = new Paint();
	private Path arrowPath = new Path();
	private RectF compassBounds = new RectF(-60,-60,60,60);
	protected boolean attached;
	
	public PoiView(Context context,List<PoiData> pois,float[] orientation) {
		super(context);	
		arrowPath.moveTo(0, -25);
		arrowPath.lineTo(-10, 30);
		arrowPath.lineTo(0,25);
		arrowPath.lineTo(10,30);
		arrowPath.close();
		this.pois = pois;
		this.orientation = orientation;
		calculateDistances();
    }
	private void calculateDistances() {
		// Entries from index 1 on are measured against index 0, so a single-entry list gets no
		// derived values.
		if (pois == null || pois.size() == 0) return;
		for (int i = 1; i < pois.size(); i++) {
			PoiData poi = pois.get(i);
			double lat1 = pois.get(i).getLatitude();
			double lng1 = pois.get(i).getLongitude();
			double lat2 = pois.get(0).getLatitude();
			double lng2 = pois.get(0).getLongitude();
			// Haversine distance to the first POI, in metres
			double a = lat1 * Math.PI / 180 - lat2 * Math.PI / 180;
			double b = (lng1 - lng2) * Math.PI / 180;
			double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
					+ Math.cos(lat1 * Math.PI / 180)
					* Math.cos(lat2 * Math.PI / 180) * Math.pow(Math.sin(b / 2), 2)));
			// The central angle times 6378137 gives metres.
			s = s * 6378137.0;
			s = Math.round(s * 10000) / 10000;
			poi.setDistance(s);
			double lng_a = pois.get(0).getLongitude();
			double lat_a = pois.get(0).getLatitude();
			double lng_b = pois.get(i).getLongitude();
			double lat_b = pois.get(i).getLatitude();
			double ll;
			double dlng = lng_b - lng_a;
			double dlat = lat_b - lat_a;
			// Longitude differences under 5e-12 degrees count as zero, which avoids dividing by a
			// near-zero value. Otherwise ll becomes an angle counterclockwise from east, from 0 to
			// 360, with the quadrant picked by the signs of the two differences.
			if (dlng > 0.000000000005 || dlng < -0.000000000005) {
				ll = Math.abs((dlat / dlng));
				ll = Math.atan(ll) * 180 / Math.PI;
				if (dlat > 0 && dlng < 0) {
					ll = 180 - ll;
				} else if (dlat <= 0 && dlng < 0) {
					ll = ll + 180;
				} else if (dlat < 0 && dlng > 0) {
					ll = 360 - ll;
				}
			} else {
				if (dlat > 0) {
					ll = 90;
				} else if (dlat < 0) {
					ll = 270;
				} else {
					ll = 90;
				}
			}
			
			// Shift by 180, wrap into 0 to 360, then store 360 minus the result. Due north: 90
			// becomes -90, wraps to 270, bearing 90. Due east: 0 becomes -180, wraps to 180,
			// bearing 180. Due west: 180 becomes 0, bearing 360.
			ll = ll - 180;
			if (ll > 360) {
				ll = ll - 360;
			}
			if (ll > 180) {
				ll = ll - 360;
			}
			if (ll < 0) {
				ll = ll + 360;
			}
			poi.setBearing(360 - ll);
			
			// The degree difference times 50000 is clamped to ±40 so dots stay inside the 60-pixel
			// compass: 0.0005 degrees gives 25, and 0.001 gives 50, clamped to 40.
			double offsetx = (pois.get(i).getLongitude() - pois.get(0).getLongitude()) * 100000 / 2;
			if (offsetx > 40) offsetx = 40;
			if (offsetx < -40) offsetx = -40;
			pois.get(i).setOffsetX(offsetx);
			
			double offsety = (pois.get(i).getLatitude() - pois.get(0).getLatitude()) * 100000 / 2;
			if (offsety > 40) offsety = 40;
			if (offsety < -40) offsety = -40;
			pois.get(i).setOffsetY(offsety);
		}
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		if (orientation!=null) {
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1.5f);
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			int cx = w / 2;
			int cy = h / 2;
	
			canvas.save();
			// The compass centre sits 80 pixels in from the left and bottom edges.
			canvas.translate(80,h-80);
	
			paint.setColor(Color.rgb(35, 35, 35));
			canvas.drawCircle(0,0, 60, paint);
	
			paint.setColor(Color.rgb(39, 65, 126));
			// The wedge from 135 to 225 degrees is drawn before the heading rotation, so it stays
			// fixed on screen while the rings, letters and dots turn.
			canvas.drawArc(compassBounds, 135, 90, true, paint);
	
			canvas.rotate(-orientation[0]);
	
			paint.setColor(Color.argb(50, 200, 200, 200));
			paint.setStyle(Style.STROKE);
			for(int i=1;i<=4;i++){
				canvas.drawCircle(0,0,i*15,paint);
			}
	
			paint.setColor(Color.RED);
			paint.setTextSize(18);
			// Direction letters for north, south, west and east, in that order.
			canvas.drawText("北", -9, -40,paint);
			paint.setColor(Color.GRAY);
			canvas.drawText("南", -9,52,paint);
			canvas.drawText("西", -56,5,paint);
			canvas.drawText("东", 36,5,paint);
	
			paint.setStyle(Style.FILL);
			canvas.drawCircle(0.0f, -32.0f, 3, paint);
			canvas.drawCircle(0.0f, 32.0f, 3, paint);
			canvas.drawCircle(-32.0f, 0.0f, 3, paint);
			canvas.drawCircle(32.0f, 0.0f, 3, paint);
			// An extra quarter turn before the dots, which are plotted with offsetY as x and
			// offsetX as y.
			canvas.rotate(-90);
	
			paint.setColor(Color.rgb(220, 100, 99));
			
			for(int i=1;i<pois.size();i++){
				canvas.drawCircle((float) pois.get(i).getOffsetY(),
						(float)  pois.get(i).getOffsetX(), 4, paint);
			}
			
			// Pairs with save(); the later restore() pairs with the save before the horizon lines.
			canvas.restore();
	
			
			paint.setColor(Color.WHITE);
			paint.setStyle(Style.FILL);
			paint.setStrokeWidth(2.5f);
			canvas.save();
			canvas.translate(cx, cy);
			canvas.rotate(-orientation[1]);
			               
			// The start x grows with tilt. With width 1080 and tilt 45, 0.5 × 1080 × 2/3 = 360,
			// minus 540 and 50 gives -230. Each later vertical line is 3·2^i/2 further right, so
			// the gaps double: 3, 6, 12 and so on.
			double ha = (double) ( Math.abs(orientation[2])/90 *w *2 /3 )
					-cx-50;
			for(int i=1;i<15;i++){
				canvas.drawLine( (float) ha,-h,(float) ha,2* h,paint);
				ha = ha + ( 3 *Math.pow(2,i) ) / 2;
			}
			
			double ha2 = (double) (  Math.abs(orientation[2] )/90 *w *2 /3 )
					-cx-50;
			// Spacing grows as the device moves away from 90 degrees of tilt.
			double xx = Math.abs( 90.0 - Math.abs( orientation[2] ) );
			// Each pair of mirrored slanted lines moves outward by step+10. At tilt 80, xx takes
			// the values 10, 30, 50 and so on, and each line runs from ±xx to ±20·xx across 2h
			// pixels.
			double step = xx;
			for(int i=2;i<30;i++){
				canvas.drawLine( (float) ha2,(float) xx, (float) ha2+ (2*h),(float) 20*(float) xx,paint);
				canvas.drawLine( (float) ha2,(float) -xx, (float) ha2+ (2*h),(float) 20*-(float) xx,paint);
				xx= xx+step+10;
			}
			
			canvas.restore();
			
			// Labels are laid out in a frame anchored at the right edge at mid-height, turned a
			// quarter turn.
			canvas.translate(w, cy);
			canvas.rotate(-90);
			

			for(int i=1;i<pois.size();i++){
				PoiData poi = pois.get( i );
				Path p = new Path();

				int yy =  canvas.getWidth();
				int half =  yy / 2;  
				double yyy = ( Math.abs(orientation[2])/90 *yy *2 /3 );
				// y uses the same tilt-dependent offset as the guide lines and scales how far each
				// label rises with distance.
				int y = yy - (int) ( yyy -half-50 ) ;
				double b =  poi.getBearing() - orientation[0];
				// Wraps the relative angle into -180 up to 180. Bearing 10 with heading 350 gives
				// -340; -340 + 540 = 200, 200 % 360 = 200, and minus 180 gives 20.
				b = ((b % 360) + 540) % 360 - 180;
			
				// Only POIs within 45 degrees either side of the heading get a label.
				if(Math.abs(b)>45){
					continue;
				}
	
				// Reset to 24 because the previous label left the size at 16, and measureText
				// below must use the size the name is drawn at.
				paint.setTextSize(24f);
				paint.setStrokeWidth(1.0f);
	
				// Five pixels per degree, so labels spread across ±225 pixels.
				float x = (int) (5*b);
				// Farther POIs rise higher: y 1000 with 400 m gives -(100 + 200) = -300.
				float yt = -( (int) ( 100+y*poi.getDistance()/2000 ) );
				
					// Stretches the height by the tilt away from 90 degrees, divided by 20, but
					// never shrinks it. Tilt 30 gives factor 3 and -900; tilt 85 gives 0.25,
					// replaced by 1.
					float factor = (90-Math.abs(orientation[2]))/20;
					if(Math.abs(factor)<1){
						factor = 1;
					}
					float yy2 = factor * yt;
				
				
				float xPadding = 20f;
				float labelHeight = 60f;
				float w2 = paint.measureText(poi.getName());
				w2 = w2/2 + xPadding;
	
				// A callout with its pointer tip at (x, yy2) and a box from yy2-10 up to yy2-80,
				// as wide as the name plus 20 pixels of padding on each side.
				p.moveTo(x, yy2);
				p.lineTo(x-10, yy2-10);
				p.lineTo(x-w2, yy2-10);
				p.lineTo(x-w2, yy2-10);
				p.lineTo(x-w2, yy2-labelHeight-20);
				p.lineTo(x+w2,yy2-labelHeight-20);
				p.lineTo(x+w2,yy2-10);
				p.lineTo(x+10, yy2-10);
				p.close();
	
				paint.setColor(Color.BLACK);
				paint.setStyle(Style.FILL);
				canvas.drawPath(p, paint);
	
				paint.setColor(Color.RED);
				canvas.drawCircle(x-w2+15,yy2-labelHeight+1,8,paint);
	
				paint.setColor(Color.WHITE);
				paint.setStyle(Style.STROKE);
				canvas.drawPath(p, paint);
	
				paint.setStyle(Style.FILL);
				canvas.drawText(""+poi.getName(),x-w2+30,yy2-labelHeight+10,paint);
				paint.setTextSize(16f);
				paint.setColor(Color.LTGRAY);
				// The distance is shown in whole metres, with the fraction dropped.
				canvas.drawText(""+(int)poi.getDistance()+"m",x-w2+30,yy2-labelHeight+36,paint);
			}
		}
	}

	protected void onAttachedToWindow() {
		// Tracks window attachment for subclasses; the flag is set before the superclass call and
		// cleared before detaching.
		attached = true;
		super.onAttachedToWindow();
	}
	
	protected void onDetachedFromWindow() {
		attached = false;
		super.onDetachedFromWindow();
	}
}
