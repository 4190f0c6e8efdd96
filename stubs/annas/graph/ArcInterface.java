// Stand-in for the annas graph library's ArcInterface (not served by any registry): an arc between two vertices.
package annas.graph;

public interface ArcInterface<V> {

	V getHead();

	V getTail();

	Double getWeight();
}
