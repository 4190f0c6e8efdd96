/*
 * Empty base type with only a no-argument constructor and no state.
 */
package nordaRex;

public class Shape {
	
	public Shape() {
		
	}
	
}
