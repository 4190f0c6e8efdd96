/*
 * Models a damped spring between two particles and adds its forces into each particle's force
 * vector. The constructor records the rest length from the particles' initial positions and
 * registers the spring with both particles. apply() then adds an equal-and-opposite elastic force
 * and a damping force along the line joining the current positions. The 2D methods use only x and
 * y and are not called by apply().
 */
package nordaRex;

import javax.vecmath.Point3d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

//some simple spring math

public class Spring {
	
	Particle p1=null;
	Particle p2=null;
	
	static double k = 1.0; // stiffness
	static double b = 1.0; // damping
	double l0=0;
	Vector3d tempVel;// a temporary variable
	
	
	
	public Spring(Particle p1, Particle p2){
		this.p1 = p1;
		this.p2 = p2;
		
		computeRestLength();
		
		p1.springs.add(this);
		p2.springs.add(this);
	}
	
	public void computeRestLength(){
		// rest length is the initial distance between the particles
		l0 = p1.p0.distance(p2.p0);
	}
	
	public void apply(){
		p1.f.add(this.compSpringForce2(p1.p, p2.p));
		p2.f.add(this.compSpringForce2(p2.p, p1.p));
		
		p1.f.add(this.compDampForce2(p1.v, p2.v, p1.p, p2.p));
		p2.f.add(this.compDampForce2(p2.v, p1.v, p2.p, p1.p));
	}
	
	public Vector3d compSpringForce2(Point3d p1, Point3d p2){
		Vector3d fp1;
		Vector3d p1_p2 = new Vector3d();
		
		p1_p2.scaleAdd(-1.0,p2,p1);
		
		double lngth = p1_p2.length();
		
		fp1 = (Vector3d) p1_p2.clone();
		fp1.scale(-k);
		
		// Scaling by (1 - l0/length) makes the pull zero at rest length. For example, with length
		// 2, l0 1 and k 1, the force is -0.5 times the separation, so its magnitude is 1, directed
		// from p1 toward p2.
		fp1.scale(1.0-l0/lngth);
		
		return fp1;
	}
	
	// damping along the direction between the two points
	public Vector3d compDampForce2(Vector3d v1, Vector3d v2, Point3d p1, Point3d p2){
		Vector3d deltaX = new Vector3d();
		tempVel = new Vector3d();
		tempVel.scaleAdd(-1.0,v2,v1);
		
		deltaX.scaleAdd(-1.0,p2,p1);
		deltaX.normalize();
		// Only the relative velocity along the unit separation direction is damped, so sideways
		// relative motion produces no force.
		double radVelMag = tempVel.dot(deltaX);
		Vector3d dmpForce = new Vector3d();
		dmpForce.set(deltaX);
		dmpForce.scale(-b*radVelMag);
		return dmpForce;
	}
	
	public Vector2d compSpringForce(Particle p1, Particle p2){
		Vector2d fp1;
		Vector2d p1_p2 = new Vector2d();
		
		p1_p2.set(p2.p.x,p2.p.y);
		p1_p2.scale(-1.0);
		p1_p2.x= p1.p.x + p1_p2.x;
		p1_p2.y= p1.p.y + p1_p2.y;
		
		double lngth = p1_p2.length();
		
		fp1 = (Vector2d) p1_p2.clone();
		fp1.scale(-k);
		
		fp1.scale(1.0-l0/lngth);
		
		return fp1;
	}

	public Vector2d compDampForce(Particle p1, Particle p2){
		Vector2d dmpForce = new Vector2d();
		
		dmpForce.set(p1.v.x - p2.v.x, p1.v.y- p2.v.y);
		dmpForce.scale(-b);
		return dmpForce;
	}
	
	
	
	
}
