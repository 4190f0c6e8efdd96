// Stand-in for the annas graph library's WeightedInterface (not served by any registry): only named as a type.
package annas.graph;

public interface WeightedInterface {
}
