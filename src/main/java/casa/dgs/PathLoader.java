/*
 * Saves a graphstream Path as a DGS stream and reads one back. writePath prints the header, each
 * distinct node and each edge of the path with their attributes. loadPath replays every step of a
 * DGS file into a PathSink that rebuilds a graph and a path from the edges in file order. The
 * graph field is shared by both directions: writing stores the graph given, loading replaces it
 * with the one the sink built, and writeHeader takes the graph attributes from it, so the
 * one-argument writePath reuses whichever graph was last loaded or written.
 */
package casa.dgs;

import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.graphstream.graph.Edge;
import org.graphstream.graph.Element;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.Path;
import org.graphstream.graph.implementations.MultiGraph;
import org.graphstream.stream.Sink;
import org.graphstream.stream.file.FileSource;
import org.graphstream.stream.file.FileSourceFactory;

/**
 * utilitaire de sauvegarde et de chargement d'un chemin
 *
 **/
public class PathLoader
{
	private Graph  graph;

	public Graph getGraph() { return this.graph; }

	public void writePath(Path path, PrintStream out)
		throws IOException
	{
		this.writePath(this.graph, path, out);
	} // PathLoader.writePath

	public void writePath(Graph graph, Path path, PrintStream out)
		throws IOException
	{
		this.graph = graph;

		// Ecriture de l'entête DGS
		this.writeHeader(out);

		// Ecriture des noeuds
        Set<String> nodeIds = new HashSet<>();
        // The node list can repeat a node that the path passes more than once, so the set keeps a
        // single an line per node id.
        for(Node node : path.getNodeSet()) {
			if (!nodeIds.contains(node.getId())) {
				nodeIds.add(node.getId());
				out.println("an "+node.getId()+this.attributesToString(node));
			}
        }

		// Ecriture des arcs
        for(Edge edge : path.getEdgePath()) {
            out.println("ae "+edge.getId()+" "+edge.getSourceNode().getId()+" "+edge.getTargetNode().getId()+
			            this.attributesToString(edge));
        }

		// Fermeture du fichier DGS
		out.close();
	} // PathLoader.writePath

	public Path loadPath(String dgsFile)
		throws IOException
	{
		// Lecture du chemin
		PathSink   sink       = new PathSink();
		FileSource fileSource = FileSourceFactory.sourceFor(dgsFile);
		fileSource.addSink(sink);
		try {
			fileSource.begin(dgsFile);
			// Lecture des changements de toutes les étapes
			boolean hasNext = fileSource.nextStep();
			while (hasNext) {
				hasNext = fileSource.nextStep();
			}
		} finally {
			// The file is closed even when it cannot be read to its end.
			fileSource.end();
			fileSource.removeSink(sink);
		}

		// Retour de la propriété de sink
		this.graph = sink.graph;
		return sink.path;
	} // PathLoader.loadPath

	private void writeHeader(PrintStream out)
	{
		// The header is built from the graph stored by writePath, so it carries that graph's
		// attributes, on a cg line only when there are any.
		out.println("DGS004");
		out.println("null 0 0");
		// No graph is known before a first load or write, so its header has no attributes.
		String attr = this.graph==null ? "" : this.attributesToString(this.graph);
		if (!attr.equals("")) out.println("cg "+attr);
	} // PathLoader.writeHeader

	private String attributesToString(Element elt)
	{
		StringBuilder builder = new StringBuilder();
		Object       objValue;
		for(String key : elt.getAttributeKeySet()) {
			// Each attribute adds a leading space and key=value, so a string label a"b gives
			// label="a\"b" and a number 2.5 under weight gives weight=2.5.
			builder.append(' ').append(key).append('=');
			objValue = elt.getAttribute(key);
			if (objValue instanceof String) {
				// Quotes are escaped, the only escape that the DGS reader undoes.
				builder.append('"').append(objValue.toString().replace("\"", "\\\"")).append('"');
			} else {
				builder.append(objValue.toString());
			}
        }
		return builder.toString();
	} // PathLoader.attributesToString

	class PathSink
		implements Sink
	{
		// ATTRIBUTES
		private final Graph graph = new MultiGraph("PATH");
		private       Path  path  = new Path();
		/**
		 * Identifiant source_target donné par edgeAdded à chaque identifiant d'arc du fichier
		 **/
		private final Map<String,String> edgeIds = new HashMap<>();

		// CONSTRUCTORS
		public PathSink()
		{
		}

		// ACCESSORS
		public void graphAttributeAdded(String sourceId, long timeId, String attribute, Object value)
		{
			this.graph.addAttribute(attribute, value);
		}

		public void graphAttributeChanged(String sourceId, long timeId, String attribute, Object oldValue, Object newValue)
		{
			// A changed graph attribute goes through the same call as an added one, which
			// overwrites the previous value.
			graphAttributeAdded(sourceId, timeId, attribute, newValue);
		}

		public void nodeAttributeAdded(String sourceId, long timeId, String nodeId, String attribute, Object value)
		{
			// Attribute events for a node that this sink never added are dropped.
			Node node = this.graph.getNode(nodeId);
			if (node!=null) node.addAttribute(attribute, value);
		}

		public void nodeAttributeChanged(String sourceId, long timeId, String nodeId, String attribute, Object oldValue, Object newValue)
		{
			nodeAttributeAdded(sourceId, timeId, nodeId, attribute, newValue);
		}

		public void edgeAttributeAdded(String sourceId, long timeId, String edgeId, String attribute, Object value)
		{
			// Edge events carry the file id, so the edge is looked up through the renamed id
			// recorded by edgeAdded.
			Edge edge = this.graph.getEdge(this.edgeIds.get(edgeId));
			if (edge!=null) edge.addAttribute(attribute, value);
		}

		public void edgeAttributeChanged(String sourceId, long timeId, String edgeId, String attribute, Object oldValue, Object newValue)
		{
			edgeAttributeAdded(sourceId, timeId, edgeId, attribute, newValue);
		}

		public void nodeAdded(String sourceId, long timeId, String nodeId)
		{
			this.graph.addNode(nodeId);
		}

		public void edgeAdded(String sourceId, long timeId, String edgeId, String fromNodeId, String toNodeId, boolean directed)
		{
			String fileEdgeId = edgeId;
			// Edges are renamed from their end nodes with a counter for repeats: a first edge from
			// a to b becomes a_b, a second a_b-1 and a third a_b-2.
			edgeId = fromNodeId+"_"+toNodeId;
			Edge edge = this.graph.getEdge(edgeId);
			int cpt = 1;
			while (edge!=null) {
				edgeId = fromNodeId+"_"+toNodeId+"-"+cpt++;
				edge = this.graph.getEdge(edgeId);
			}
			edge = this.graph.addEdge(edgeId, fromNodeId, toNodeId);
			this.edgeIds.put(fileEdgeId, edgeId);
			// The first edge read fixes the path root at its source node; each later edge is
			// appended in file order.
			if (this.path.getRoot()==null) this.path.setRoot(edge.getSourceNode());
			this.path.add(edge);
		}

		/**
		 * Removals, clears and step boundaries are ignored, so the rebuilt path only accumulates
		 * what the file adds.
		 */
		public void graphAttributeRemoved(String sourceId, long timeId, String attribute) { }
		public void nodeAttributeRemoved (String sourceId, long timeId, String nodeId, String attribute) { }
		public void edgeAttributeRemoved (String sourceId, long timeId, String edgeId, String attribute) { }
		public void nodeRemoved          (String sourceId, long timeId, String nodeId) { }
		public void edgeRemoved          (String sourceId, long timeId, String edgeId) { }
		public void graphCleared         (String sourceId, long timeId) { }
		public void stepBegins           (String sourceId, long timeId, double step) { }
	} // class PathLoader.PathSink
} // class PathLoader
