/*
 * Checks that DGSParser reads steps.dgs one step at a time and relays its events to GraphStream
 * sinks. The constructor reads step 0 unless told not to, and run() reads the remaining steps.
 */
package casa.dgs;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.graphstream.stream.SinkAdapter;
import org.junit.Test;

/**
 * Lecture pas à pas d'un fichier DGS
 **/
public class DGSParserTest
{
	/**
	 * This fixture path is shared with the other test classes of the package.
	 */
	static final String STEPS = "src/test/resources/steps.dgs";

	@Test
	public void readsStepByStep()
		throws Exception
	{
		final List<String> events = new ArrayList<>();
		// Records node ids and attribute names in arrival order, to check what step 0 relays.
		SinkAdapter sink = new SinkAdapter()
		{
			@Override
			public void nodeAdded(String sourceId, long timeId, String nodeId) { events.add(nodeId); }

			// GraphStream relaie les attributs lus comme des changements depuis null
			@Override
			public void nodeAttributeChanged(String sourceId, long timeId, String nodeId, String attribute, Object oldValue, Object newValue) { events.add(attribute); }
		};
		DGSParser parser = new DGSParser(STEPS, sink, sink);
		DGSGraph graph = parser.getGraph();
		assertEquals(0, graph.getCurrentStep());
		assertEquals(2, graph.getNodeCount());
		// Step 0 adds A with its five attributes, then B.
		assertEquals(List.of("A", "label", "n", "d", "s", "flag", "B"), events);

		parser.run();
		// run() reads to the end, reaching step 3. C is the first event after step 0, and the
		// final graph holds two nodes and no edge.
		assertEquals(3, graph.getCurrentStep());
		assertEquals("C", events.get(7));
		assertEquals(2, graph.getNodeCount());
		assertEquals(0, graph.getEdgeCount());
	} // DGSParserTest.readsStepByStep

	@Test
	public void readsNothingBeforeInit()
		throws Exception
	{
		// With false, construction reads nothing until init() loads step 0.
		DGSParser parser = new DGSParser(STEPS, false);
		assertEquals(0, parser.getGraph().getNodeCount());
		parser.init();
		assertEquals(2, parser.getGraph().getNodeCount());
	} // DGSParserTest.readsNothingBeforeInit
} // class DGSParserTest
