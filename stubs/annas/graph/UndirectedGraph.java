// Stand-in for the annas graph library's UndirectedGraph (not served by any registry): the project only creates one.
package annas.graph;

public class UndirectedGraph<V, E> {

	public UndirectedGraph() {
	}
}
