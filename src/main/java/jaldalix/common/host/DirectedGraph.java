/*
 * Builds a dependency graph from a map of names to the names they depend on, and returns the names
 * in an order where every dependency comes before the names that depend on it. buildGraph fills
 * the shared node map, adding one edge from each dependency to its dependent and counting incoming
 * edges. topologicalSort then repeatedly takes nodes with no remaining incoming edges, and throws
 * if a cycle leaves nodes unvisited. The map keeps insertion order, so ties follow the order in
 * which names were first seen.
 */
package jaldalix.common.host;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class DirectedGraph {
    public class Node {
        public final String name;
        /**
         * Number of dependencies not yet emitted; topologicalSort decrements it in place, so one
         * sort uses up the counts.
         */
        public int inDegree;
        public final List<Edge> edges;
        public Node(String name) {
            this.name = name;
            this.inDegree = 0;
            this.edges = new LinkedList<>();
        }
    }

    public class Edge {
        public final Node target;
        public Edge(Node target) {
            this.target = target;
        }
    }

    /**
     * One node per name; insertion order decides which zero-in-degree nodes are queued first.
     */
    private final Map<String, Node> nodes = new LinkedHashMap<>();

    /**
     * Adds to any nodes already present instead of replacing them. A key with a null or empty
     * list, or with a null list element, still gets a node so it appears in the sort. A repeated
     * dependency adds two edges and raises inDegree twice, and sorting decrements it twice, so the
     * counts stay consistent.
     */
    public void buildGraph(Map<String, List<String>> edgesMap) {
        if (edgesMap == null || edgesMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, List<String>> entry : edgesMap.entrySet()) {
            if (entry == null) {
                continue;
            }

            String nodeName = entry.getKey();
            if (nodeName == null) {
                continue;
            }

            List<String> dependencies = entry.getValue();
            if (dependencies == null || dependencies.isEmpty()) {
                // create node without dependencies
                Node node = nodes.get(nodeName);
                if (node == null) {
                    node = new Node(nodeName);
                    nodes.put(nodeName, node);
                }
                continue;
            }

            // A failure inside one entry is logged and ends only that entry; edges added before it
            // are kept.
            try {
                for (String dependency : dependencies) {
                    if (dependency == null) {
                        // create node without dependencies
                        Node node = nodes.get(nodeName);
                        if (node == null) {
                            node = new Node(nodeName);
                            nodes.put(nodeName, node);
                        }
                        continue;
                    }

                    Node sourceNode = nodes.get(dependency);

                    if (sourceNode == null) {
                        sourceNode = new Node(dependency);
                        nodes.put(dependency, sourceNode);
                    }

                    Node targetNode = nodes.get(nodeName);

                    if (targetNode == null) {
                        targetNode = new Node(nodeName);
                        nodes.put(nodeName, targetNode);
                    }

                    Edge edge = new Edge(targetNode);
                    sourceNode.edges.add(edge);
                    targetNode.inDegree++;
                }
            } catch (Throwable throwable) {
                Log.e("Frankie", "DirectedGraph buildGraph error", throwable);
            }
        }
    }

    public List<String> topologicalSort() {
        List<String> result = new ArrayList<>();
        Queue<Node> queue = new LinkedList<>();
        for (Node node : nodes.values()) {
            if (node.inDegree == 0) {
                queue.offer(node);
            }
        }

        int count = 0;
        while (!queue.isEmpty()) {
            Node node = queue.poll();
            if (node == null) {
                continue;
            }

            result.add(node.name);
            count++;

            for (Edge edge : node.edges) {
                if (edge == null) {
                    continue;
                }

                edge.target.inDegree--;
                if (edge.target.inDegree == 0) {
                    queue.offer(edge.target);
                }
            }
        }
        // Example: {a:[b], b:[a]} gives both nodes inDegree 1, so nothing is queued, count stays 0
        // and 0 != 2 throws. {a:[b]} yields [b, a].
        if (count != nodes.size()) {
            throw new RuntimeException("circle detected, find count " + count + " not equals directedGraph.size() " + nodes.size());
        }
        return result;
    }

}
