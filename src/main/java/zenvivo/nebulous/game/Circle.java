/*
 * Base for circular game objects: holds a centre, a radius, a previous centre and a stop flag, and
 * tests pairs of circles for overlap. Each overlap test first rejects by bounding box, then
 * compares the squared centre distance with the squared reach. The squared distance is cached on
 * the receiver, so getDistance takes a square root only when it is asked for.
 */
package zenvivo.nebulous.game;

public abstract class Circle {

	public float x;
	public float y;
	public float oldX;
	public float oldY;

	public float radius;
	public float distSq = 0;
	public boolean stopped = false;
	/**
	 * Cached square root of distSq. It is -1 while stale and not yet computed, and infinity after
	 * a bounding-box rejection.
	 */
	private float dist = 0;

	public Circle() {
		reset(0, 0, 0);
	}

	public Circle(float x, float y, float radius) {
		reset(x, y, radius);
	}

	public void reset(float x, float y, float radius) {
		this.x = x;
		this.y = y;
		this.oldX = x;
		this.oldY = y;
		this.radius = radius;
		this.distSq = 0;
		this.stopped = false;
		this.dist = 0;
	}

	public void stop() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void resume() {
		if (stopped) {
			stopped = false;
		}
	}

	public boolean overlaps(Circle other) {
		// Cheap axis check before any multiply. A miss marks both cached distances infinite, so
		// getDistance then returns infinity.
		if ((x + radius < other.x - other.radius) || (x - radius > other.x + other.radius) ||
				(y + radius < other.y - other.radius) || (y - radius > other.y + other.radius)) {
			dist = Float.POSITIVE_INFINITY;
			distSq = Float.POSITIVE_INFINITY;
			return false;
		}

		float dd = radius + other.radius;
		// Touching counts as overlap: radii 3 and 2 with centres 5 apart give 25, which is not
		// more than 25, so the result is true.
		return !(distanceSquared(x, y, other.x, other.y) > dd*dd);
	}

	public boolean overlapsWithMargin(Circle other, float margin) {
		if ((x + radius - margin < other.x - other.radius) || (x - radius + margin > other.x + other.radius) ||
				(y + radius - margin < other.y - other.radius) || (y - radius + margin > other.y + other.radius)) {
			dist = Float.POSITIVE_INFINITY;
			distSq = Float.POSITIVE_INFINITY;
			return false;
		}

		// The margin is taken off the combined reach, so the circles must overlap by that much.
		// Radii 3 and 2 with margin 1 and centres 5 apart give 25 > 16, so false; a negative
		// margin widens the test.
		float dd = radius + other.radius - margin;
		return !(distanceSquared(x, y, other.x, other.y) > dd*dd);
	}

	protected float distanceSquared(float x1, float y1, float x2, float y2) {
		float dx = x1 - x2;
		float dy = y1 - y2;
		distSq = dx*dx + dy*dy;
		// Marks the root stale instead of computing it, so callers that only need a yes or no skip
		// Math.sqrt.
		dist = -1;
		return distSq;
	}

	/**
	 * Reflects only the latest overlap test run on this circle; before any test it returns the 0
	 * set by reset.
	 */
	protected float getDistance() {
		if (dist < 0) {
			dist = (float) Math.sqrt(distSq);
		}
		return dist;
	}

	/**
	 * Same test on oldX and oldY, which reset sets equal to the current centre.
	 */
	public boolean overlapsPrev(Circle other) {
		if ((oldX + radius < other.oldX - other.radius) || (oldX - radius > other.oldX + other.radius) ||
				(oldY + radius < other.oldY - other.radius) || (oldY - radius > other.oldY + other.radius)) {
			distSq = Float.POSITIVE_INFINITY;
			dist = Float.POSITIVE_INFINITY;
			return false;
		}

		float dd = radius + other.radius;
		return !(distanceSquared(oldX, oldY, other.oldX, other.oldY) > dd*dd);
	}

	public boolean overlapsPrevWithMargin(Circle other, float margin) {
		if ((oldX + radius - margin < other.oldX - other.radius) || (oldX - radius + margin > other.oldX + other.radius) ||
				(oldY + radius - margin < other.oldY - other.radius) || (oldY - radius + margin  > other.oldY + other.radius)) {
			distSq = Float.POSITIVE_INFINITY;
			dist = Float.POSITIVE_INFINITY;
			return false;
		}

		float dd = radius + other.radius - margin;
		return !(distanceSquared(oldX, oldY, other.oldX, other.oldY) > dd*dd);
	}
}
