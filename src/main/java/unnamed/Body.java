/*
 * Simulates a round body in fixed point, where shift 8 means a product is shifted down by 8 so
 * that 256 acts as one unit. setFromAngle or setOrientation launches it by setting velocity and
 * spin from lookup tables. Each frame, applyFriction turns lost spin into a velocity change,
 * updateVelocity slows velocity by a fixed step, resolveCollision trades an impulse with another
 * body, and advance adds velocity to x and y. The position field, which touches and
 * resolveCollision read, is set only through setPosition. classify separately turns sign tests and
 * four integer inputs into bucket indexes.
 */
package unnamed;

public final class Body {

	/**
	 * Fraction bits used by the products and divisions below, so changing it rescales the
	 * constants that are tuned against 256.
	 */
	public static int shift = 8;
	public int frame;
	public int x = 0;
	public int y = 0;
	public int angle = 0;
	public int speed = 0;
	public int rotation = 0;
	public int power = 5;
	public int variant = angle * 8 + speed;
	public Vec3 position = new Vec3();
	public Vec3 acceleration;
	public boolean up = false;
	public boolean right = false;
	public boolean angleLeft = false;
	public boolean angleDown = false;
	private int rotationCooldown = 0;
	public Vec3 velocity = new Vec3();
	public int vz;
	public int radius;
	public int color;
	public int rgb;
	public int spinX;
	public int spinY;
	public int angularVelocity;
	public int flags;
	/**
	 * Holds the low 32 bits of velocity between updateVelocity calls, so that a slow decay is not
	 * lost to integer rounding.
	 */
	private Vec3 vfrac = new Vec3(0, 0, 0);

	public Body() {
		this.spinX = this.spinY = this.angularVelocity = this.vz = 0;
		this.frame = 0;
		this.acceleration = new Vec3();
	}

	public final void setPosition(int x, int y, int z) {
		this.position.x = x;
		this.position.y = y;
		this.position.z = z;
	}
        public final void setVelocity(int x, int y, int z) {
		this.velocity.x = x;
		this.velocity.y = y;
		this.velocity.z = z;
	}

	public final void setColorIndex(int paletteIndex) {
		this.color = Display.palette[paletteIndex];
                this.rgb = this.color;
		// ORing -16777216 sets the top eight bits, so rgb keeps the low 24 bits of the palette
		// colour.
		this.rgb |= -16777216;
	}

	/**
	 * Bounding-box test only: it returns 1 when the centres are within the radius sum on both x
	 * and y, and 0 otherwise. For example, dx 10 and dy -11 with radii 6 and 6 (sum 12) count as
	 * touching even though the true distance is near 14.9.
	 */
	public final int touches(Body o) {
		int dx;
		int r;
		if ((dx = this.position.x - o.position.x) <= (r = this.radius + o.radius) && dx >= -r) {
			int dy;
			if ((dy = this.position.y - o.position.y) <= r && dy >= -r) {
				return 1;
			}

			return 0;
		} else {
			return 0;
		}
	}

	/**
	 * Applies the same box pre-check, then a squared-distance check, then an equal-and-opposite
	 * impulse along the line between the centres. It returns true only when velocities were
	 * changed.
	 */
	public final boolean resolveCollision(Body body) {
		int dx;
		int reach;
		if ((dx = this.position.x - body.position.x) <= (reach = this.radius + body.radius) && dx >= -reach) {
			int dy;
			if ((dy = this.position.y - body.position.y) <= reach && dy >= -reach) {
				int distSq;
				// Each square is shifted down by shift before adding, so both sides carry the same
				// scale and large offsets stay inside int range.
				if ((distSq = (dx * dx >> shift) + (dy * dy >> shift)) < (this.radius + body.radius)
						* (this.radius + body.radius) >> shift) {
					int dvx = this.velocity.x - body.velocity.x;
					int dvy = this.velocity.y - body.velocity.y;
					int forcedot;
					// only resolve when the bodies are moving towards each other
					if ((forcedot = (dx * dvx >> shift) + (dy * dvy >> shift)) < 0) {
						// Adding 16 keeps the divisor from being zero when the centres coincide
						// and the square root is 0.
						int dist = MathTable.sqrt(distSq) + 16;
						// Gives a unit normal scaled by 256: dx 256, dy 0 and dist 272 give
						// normalX 65536/272 = 240 and normalY 0.
						int normalX = (dx << shift) / dist;
						int normalY = (dy << shift) / dist;
						// This is the relative velocity along the normal, pointing from the other
						// body to this one. Adding it to one body and taking it from the other
						// swaps their normal components, as in an elastic hit between equal
						// masses.
						int impulse = (dvx * normalX >> shift) + (dvy * normalY >> shift);
						int impulseX = normalX * impulse >> shift;
						int impulseY = normalY * impulse >> shift;
						body.velocity.x += impulseX;
						body.velocity.y += impulseY;
						this.velocity.x -= impulseX;
						this.velocity.y -= impulseY;
						return true;
					}
				}

				return false;
			}

			return false;
		} else {
			return false;
		}
	}

	/**
	 * Cuts the speed by a fixed step each call while keeping direction, using the L1 length
	 * |x|+|y| instead of the true length.
	 */
	public final void updateVelocity() {
		++this.rotationCooldown;
		if (this.rotationCooldown >= 1) {
			int friction = 800;
			this.rotationCooldown = 0;
			// velocity as 32.32 fixed point, fractional part kept in vfrac
			long fixedX = (long) this.velocity.x << 32;
			long fixedY = (long) this.velocity.y << 32;
			fixedX |= (long) this.vfrac.x & 4294967295L;
			fixedY |= (long) this.vfrac.y & 4294967295L;
			long scaledX = fixedX;
			if (fixedX < 0L) {
				scaledX = -scaledX;
			}

			long scaledY = fixedY;
			if (fixedY < 0L) {
				scaledY = -scaledY;
			}

			int len;
			// len is |vx|+|vy| with 8 fraction bits, because the 32.32 sum is shifted down by 24.
			// reduced takes up to 800 off it, and both components scale by reduced/len. For
			// example, vx 10 and vy 0 give len 2560 and reduced 1760, so x becomes 6 with 0.875
			// kept in vfrac.
			int reduced = (len = (int) (scaledX + scaledY >> 24))
					- Math.min(len, friction);
			// len is 0 when the summed magnitude is below 1/256 of a unit. Velocity is then zeroed
			// and vfrac keeps its old bits.
			if (len > 0) {
				scaledX = fixedX * (long) reduced / (long) len;
				scaledY = fixedY * (long) reduced / (long) len;
				this.velocity.x = (int) (scaledX >> 32);
				this.velocity.y = (int) (scaledY >> 32);
				// The low 32 bits become the stored fraction. The cast can make vfrac negative,
				// which the 4294967295L mask undoes on the next call.
				this.vfrac.x = (int) scaledX;
				this.vfrac.y = (int) scaledY;
			} else {
				this.velocity.x = 0;
				this.velocity.y = 0;
			}
		}
	}

	public final void setSpin(int x, int y) {
		this.spinX = x;
		this.spinY = y;
	}

	/**
	 * Shrinks the spin length by 256 per call. The length is estimated as the larger component
	 * plus the smaller one times 350/256, and one eighth of the spin removed is taken out of
	 * velocity. For example, spin (1000, 0) gives length 1000, excess 744 and factor 190, so spin
	 * becomes 742 and velocity.x drops by 258>>3 = 32.
	 */
	public final void applyFriction() {
		int oldX = this.spinX;
		int oldY = this.spinY;
		if (this.spinX != 0 || this.spinY != 0) {
			int absX = this.spinX;
			int absY = this.spinY;
			if (absX < 0) {
				absX = -absX;
			}

			if (absY < 0) {
				absY = -absY;
			}

			if (absX < absY) {
				absX = absX * 350 >> shift;
			} else {
				absY = absY * 350 >> shift;
			}

			int excess;
			int length;
			// A spin shorter than 256 is zeroed outright instead of scaled.
			if ((excess = (length = absX + absY) - 256) < 0) {
				this.spinX = this.spinY = 0;
			} else {
				length = (excess << shift) / length;
				this.spinX = this.spinX * length >> shift;
				this.spinY = this.spinY * length >> shift;
			}

			oldX -= this.spinX;
			oldY -= this.spinY;
			this.velocity.x -= oldX >> 3;
			this.velocity.y -= oldY >> 3;
		}

		// Takes off 1/256 per call. A positive value below 256 gets a zero step and stays put,
		// while a negative one keeps moving towards zero because the shift rounds down.
		if (this.angularVelocity != 0) {
			this.angularVelocity -= this.angularVelocity >> shift;
		}

	}

	/**
	 * Moves only the x and y fields, not position.
	 */
	public final void advance() {
		this.x += this.velocity.x;
		this.y += this.velocity.y;
	}

	/**
	 * Rebuilds the four direction flags from the signs of acceleration and position, then buckets
	 * each input against fixed thresholds. angle and speed get eight buckets (0 to 7) and rotation
	 * and power get six (0 to 5); for example, 2600 falls in bucket 3. variant ends up as
	 * 8*speed+angle, from 0 to 63.
	 */
	public final void classify(int angleInput, int speedInput, int rotationInput, int powerInput) {
		this.angleDown = false;
		this.angleLeft = false;
		this.right = false;
		this.up = false;
		if (this.acceleration.y > 0) {
			this.right = true;
		}

		if (this.acceleration.x < 0) {
			this.up = true;
		}

		// A negative z component inverts both flags set by the x and y tests just above.
		if (this.acceleration.z < 0) {
			this.up = !this.up;
			this.right = !this.right;
		}

		if (this.position.y > 0) {
			this.angleDown = true;
		}

		if (this.position.x < 0) {
			this.angleLeft = true;
		}

		if (this.position.z < 0) {
			this.angleLeft = !this.angleLeft;
			this.angleDown = !this.angleDown;
		}

		if (angleInput > 4045) {
			this.angle = 7;
		} else if (angleInput > 3800) {
			this.angle = 6;
		} else if (angleInput > 3450) {
			this.angle = 5;
		} else if (angleInput > 3000) {
			this.angle = 4;
		} else if (angleInput > 2250) {
			this.angle = 3;
		} else if (angleInput > 1400) {
			this.angle = 2;
		} else if (angleInput > 500) {
			this.angle = 1;
		} else {
			this.angle = 0;
		}

		if (speedInput > 4045) {
			this.speed = 7;
		} else if (speedInput > 3800) {
			this.speed = 6;
		} else if (speedInput > 3450) {
			this.speed = 5;
		} else if (speedInput > 3000) {
			this.speed = 4;
		} else if (speedInput > 2250) {
			this.speed = 3;
		} else if (speedInput > 1400) {
			this.speed = 2;
		} else if (speedInput > 500) {
			this.speed = 1;
		} else {
			this.speed = 0;
		}

		if (rotationInput > 3450) {
			this.rotation = 5;
		} else if (rotationInput > 3000) {
			this.rotation = 4;
		} else if (rotationInput > 2250) {
			this.rotation = 3;
		} else if (rotationInput > 1400) {
			this.rotation = 2;
		} else if (rotationInput > 500) {
			this.rotation = 1;
		} else {
			this.rotation = 0;
		}

		if (powerInput > 3450) {
			this.power = 5;
		} else if (powerInput > 3000) {
			this.power = 4;
		} else if (powerInput > 2250) {
			this.power = 3;
		} else if (powerInput > 1400) {
			this.power = 2;
		} else if (powerInput > 500) {
			this.power = 1;
		} else {
			this.power = 0;
		}

		this.variant = 8 * this.speed + this.angle;
	}

	/**
	 * Looks up cos and sin for the angle index, then passes them to setOrientation.
	 */
	public final void setFromAngle(int magnitude, int angleIndex, int offsetX, int offsetY, int offsetZ) {
		this.setOrientation(magnitude, MathTable.cos(angleIndex), MathTable.sin(angleIndex), offsetX, offsetY, offsetZ);
	}

	/**
	 * Sets velocity to the direction scaled by magnitude/256. It sets spin to a table pair rotated
	 * by that direction, and angularVelocity to half the third coefficient, then doubles all of
	 * them. If the entry's fourth short is non-zero, it returns and changes nothing.
	 */
	public final void setOrientation(int magnitude, int cos, int sin, int offsetX, int offsetY, int offsetZ) {
		cos = cos * magnitude >> shift;
		sin = sin * magnitude >> shift;
		// offsets range -3..3 on x and y, four shorts per table entry
		int index = (offsetX + 3 + (offsetY + 3) * 7 + offsetZ * 49) * 4;
		if (MathTable.table[index + 3] != 0) {
			return;
		}

		short coefA = MathTable.table[index + 0];
		short coefB = MathTable.table[index + 1];
		short coefSpin = MathTable.table[index + 2];
		// Rotates (coefA, coefB) by the scaled direction, and the shift of 6 drops six fraction
		// bits from the product.
		this.spinX = coefA * sin + coefB * cos >> 6;
		this.spinY = coefB * sin - coefA * cos >> 6;
		this.angularVelocity = coefSpin >> 1;
		cos *= 2;
		sin *= 2;
		this.spinX *= 2;
		this.spinY *= 2;
		this.angularVelocity *= 2;
		this.velocity.x = cos;
		this.velocity.y = sin;
		this.velocity.z = 0;
	}
}
