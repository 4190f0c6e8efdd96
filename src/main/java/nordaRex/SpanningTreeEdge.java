/*
 * Empty class with no fields or methods of its own.
 */
package nordaRex;

public class SpanningTreeEdge {

}
