package unnamed;

public final class Body {

	public static int shift = 8;
	public int frame;
	public int x = 0;
	public int y = 0;
	public int angle = 0;
	public int speed = 0;
	public int rotation = 0;
	public int power = 5;
	public int variant = angle * 8 + speed;
	public Vec3 position;
	public Vec3 acceleration;
	public boolean up = false;
	public boolean right = false;
	public boolean angleLeft = false;
	public boolean angleDown = false;
	private int rotationCooldown = 0;
	public Vec3 position1 = new Vec3();
	public Vec3 position2 = new Vec3();
	public int vz;
	public int radius;
	public int color;
	public int rgb;
	public int velocityX;
	public int velocityY;
	public int angularVelocity;
	public int flags;
	private Vec3 vfrac = new Vec3(0, 0, 0);

	public Body() {
		this.velocityX = this.velocityY = this.angularVelocity = this.vz = 0;
		this.frame = 0;
		new Vec3(0, 0, -256);
		this.position = this.position1;
		this.acceleration = new Vec3();
	}

	public final void setPosition(int x, int y, int z) {
		this.position1.x = x;
		this.position1.y = y;
		this.position1.z = z;
	}
        public final void setNextPosition(int x, int y, int z) {
		this.position2.x = x;
		this.position2.y = y;
		this.position2.z = z;
	}

	public final void setColorIndex(int paletteIndex) {
		this.color = Display.palette[paletteIndex];
                this.rgb = this.color;
		this.rgb |= -16777216;
	}

	public final int touches(Body o) {
		int dx;
		int r;
		if ((dx = this.position1.x - o.position1.x) <= (r = this.radius + o.radius) && dx >= -r) {
			int dy;
			if ((dy = this.position1.y - o.position1.y) <= r && dy >= -r) {
				return 1;
			}

			return 0;
		} else {
			return 0;
		}
	}

	public final boolean resolveCollision(Body body) {
		int dx;
		int reach;
		if ((dx = this.position1.x - body.position1.x) <= (reach = this.radius + body.radius) && dx >= -reach) {
			int dy;
			if ((dy = this.position1.y - body.position1.y) <= reach && dy >= -reach) {
				int distSq;
				if ((distSq = (dx * dx >> shift) + (dy * dy >> shift)) < (this.radius + body.radius)
						* (this.radius + body.radius) >> shift) {
					int dvx = this.position2.x - body.position2.x;
					int dvy = this.position2.y - body.position2.y;
					int forcedot;
					// only resolve when the bodies are moving towards each other
					if ((forcedot = (dx * dvx >> shift) + (dy * dvy >> shift)) < 0) {
						int dist = MathTable.sqrt(distSq) + 16;
						int normalX = (dx << shift) / dist;
						int normalY = (dy << shift) / dist;
						int impulse = (dvx * normalX >> shift) + (dvy * normalY >> shift);
						int impulseX = normalX * impulse >> shift;
						int impulseY = normalY * impulse >> shift;
						body.position2.x += impulseX;
						body.position2.y += impulseY;
						this.position2.x -= impulseX;
						this.position2.y -= impulseY;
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

	public final void updateVelocity() {
		++this.rotationCooldown;
		if (this.rotationCooldown >= 1) {
			int maxspeed = 800;
			this.rotationCooldown = 0;
			// velocity as 32.32 fixed point, fractional part kept in vfrac
			long fixedX = (long) this.position2.x << 32;
			long fixedY = (long) this.position2.y << 32;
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
			int reduced = (len = (int) (scaledX + scaledY >> 24))
					- Math.min(len, maxspeed);
			if (len > 0) {
				scaledX = fixedX * (long) reduced / (long) len;
				scaledY = fixedY * (long) reduced / (long) len;
				this.position2.x = (int) (scaledX >> 32);
				this.position2.y = (int) (scaledY >> 32);
				this.vfrac.x = (int) scaledX;
				this.vfrac.y = (int) scaledY;
			} else {
				this.position2.x = 0;
				this.position2.y = 0;
			}
		}
	}

	public final void setVelocityVector(int vx, int vy) {
		this.velocityX = vx;
		this.velocityY = vy;
	}

	public final void applyFriction() {
		int oldX = this.velocityX;
		int oldY = this.velocityY;
		if (this.velocityX != 0 || this.velocityY != 0) {
			int absX = this.velocityX;
			int absY = this.velocityY;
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
			if ((excess = (length = absX + absY) - 256) < 0) {
				this.velocityX = this.velocityY = 0;
			} else {
				length = (excess << shift) / length;
				this.velocityX = this.velocityX * length >> shift;
				this.velocityY = this.velocityY * length >> shift;
			}

			oldX -= this.velocityX;
			oldY -= this.velocityY;
			int vxInt = oldX;
			int vyInt = oldY;
			this.position2.x -= vxInt >> 3;
			this.position2.y -= vyInt >> 3;
		}

		if (this.angularVelocity != 0) {
			this.angularVelocity -= this.angularVelocity >> shift;
		}

	}

	public final void advance() {
		this.x += this.position2.x;
		this.y += this.position2.y;
	}

	public final void classify(int val0, int val1, int val2, int val3) {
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

		if (val0 > 4045) {
			this.angle = 7;
		} else if (val0 > 3800) {
			this.angle = 6;
		} else if (val0 > 3450) {
			this.angle = 5;
		} else if (val0 > 3000) {
			this.angle = 4;
		} else if (val0 > 2250) {
			this.angle = 3;
		} else if (val0 > 1400) {
			this.angle = 2;
		} else if (val0 > 500) {
			this.angle = 1;
		} else {
			this.angle = 0;
		}

		if (val1 > 4045) {
			this.speed = 7;
		} else if (val1 > 3800) {
			this.speed = 6;
		} else if (val1 > 3450) {
			this.speed = 5;
		} else if (val1 > 3000) {
			this.speed = 4;
		} else if (val1 > 2250) {
			this.speed = 3;
		} else if (val1 > 1400) {
			this.speed = 2;
		} else if (val1 > 500) {
			this.speed = 1;
		} else {
			this.speed = 0;
		}

		if (val2 > 3450) {
			this.rotation = 5;
		} else if (val2 > 3000) {
			this.rotation = 4;
		} else if (val2 > 2250) {
			this.rotation = 3;
		} else if (val2 > 1400) {
			this.rotation = 2;
		} else if (val2 > 500) {
			this.rotation = 1;
		} else {
			this.rotation = 0;
		}

		if (val3 > 3450) {
			this.power = 5;
		} else if (val3 > 3000) {
			this.power = 4;
		} else if (val3 > 2250) {
			this.power = 3;
		} else if (val3 > 1400) {
			this.power = 2;
		} else if (val3 > 500) {
			this.power = 1;
		} else {
			this.power = 0;
		}

		this.variant = 8 * this.speed + this.angle;
	}

	public final void setFromAngle(int magnitude, int angleIndex, int offsetX, int offsetY, int offsetZ) {
		this.setOrientation(magnitude, MathTable.cos(angleIndex), MathTable.sin(angleIndex), offsetX, offsetY, offsetZ);
	}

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
		this.velocityX = coefA * sin + coefB * cos >> 6;
		this.velocityY = coefB * sin - coefA * cos >> 6;
		this.angularVelocity = coefSpin >> 1;
		cos *= 2;
		sin *= 2;
		this.velocityX *= 2;
		this.velocityY *= 2;
		this.angularVelocity *= 2;
		this.position2.x = cos;
		this.position2.y = sin;
		this.position2.z = 0;
	}
}
