/*
 * Checks that PathLoader writes a path over a graph to a DGS file and reads it back as a new
 * graph. The path starts at A and crosses the two parallel edges AB and AB2, so it ends back at A.
 */
package casa.dgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.graphstream.graph.Edge;
import org.graphstream.graph.Node;
import org.graphstream.graph.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sauvegarde et chargement d'un chemin
 **/
public class PathLoaderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void savesAndLoadsPath()
		throws Exception
	{
		DGSGraph graph = new DGSParser("src/test/resources/path.dgs").getGraph();
		Path path = new Path();
		path.setRoot(graph.getNode("A"));
		path.add(graph.getEdge("AB"));
		path.add(graph.getEdge("AB2"));
		File file = folder.newFile("path.dgs");
		PathLoader loader = new PathLoader();
		// The written file carries node, edge and graph attributes, as the checks below show.
		loader.writePath(graph, path, new PrintStream(file));

		Path loaded = loader.loadPath(file.getPath());
		assertEquals(List.of("A", "B", "A"), loaded.getNodePath().stream().map(Node::getId).toList());
		// Edge ids are rebuilt from the ids of their end nodes, and the second edge between the
		// same nodes gets a -1 suffix.
		assertEquals(List.of("A_B", "A_B-1"), loaded.getEdgePath().stream().map(Edge::getId).toList());
		assertEquals("A", loaded.getRoot().getId());
		assertEquals("a", loaded.getRoot().getAttribute("label"));
		assertEquals(13.9, (Double)loaded.getEdgePath().get(0).getAttribute("speed"), 0);
		// The loaded path's nodes belong to the graph that the loader keeps.
		assertSame(loaded.getRoot().getGraph(), loader.getGraph());
		assertEquals("city", loader.getGraph().getAttribute("name"));
	} // PathLoaderTest.savesAndLoadsPath
} // class PathLoaderTest
