/*
 * Checks how DGSGraph follows a DGS file step by step. It covers the sets of nodes and edges
 * changed at the current step, whether graph attributes changed, the reference time and time zone,
 * the simulation area built from graph attributes, and node coordinates. Each test calls step() in
 * turn and checks the state after each call, so the assertions depend on the order of steps in the
 * fixtures.
 */
package casa.dgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import casa.util.geom.AreaCar;

import java.util.Set;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Détection des changements et attributs typés du graphe
 **/
public class DGSGraphTest
{
	@Test
	public void tellsWhatChangedAtEachStep()
		throws Exception
	{
		DGSGraph graph = new DGSParser(DGSParserTest.STEPS).getGraph();
		// At step 0, every element read counts as changed.
		assertEquals(Set.of("A", "B"), graph.nodeChanged());
		assertEquals(Set.of("AB"), graph.edgeChanged());
		assertTrue(graph.graphChanged());
		DGSAttributes attributes = graph.getAttributes("A");
		// setChanged marks one attribute by hand.
		attributes.setChanged("label");
		assertTrue(attributes.hasChanged("label"));

		// step() moves to the next step and returns true when one was read.
		assertTrue(graph.step());
		assertEquals(Set.of("A", "C"), graph.nodeChanged());
		assertEquals(Set.of("BC"), graph.edgeChanged());
		assertTrue(graph.graphChanged());
		// After step(), the same attribute object reports no change at all.
		assertFalse(attributes.hasChanged());

		graph.step();
		assertEquals(Set.of("C"), graph.nodeChanged());
		assertEquals(Set.of("AB"), graph.edgeChanged());
		// This step changes no graph attribute.
		assertFalse(graph.graphChanged());
		assertNotNull(graph.getAttributes("C"));

		graph.step();
		// Removed elements have no attribute set left, so getAttributes returns null for node C
		// and edge AB, while A keeps its updated label.
		assertNull(graph.getAttributes("C"));
		assertNull(graph.getAttributes("AB"));
		assertEquals("b", graph.getAttributes("A").get("label"));
	} // DGSGraphTest.tellsWhatChangedAtEachStep

	@Test
	public void readsRefTimeAndTimeZone()
		throws Exception
	{
		DGSGraph graph = new DGSParser(DGSParserTest.STEPS).getGraph();
		// Both values come from graph attributes of step 0. At step 1 they are absent and read as
		// 0 and null.
		assertEquals(1500000000000L, graph.getRefTime());
		assertEquals(TimeZone.getTimeZone("Europe/Paris"), graph.getTimeZone());
		graph.step();
		assertEquals(0, graph.getRefTime());
		assertNull(graph.getTimeZone());
	} // DGSGraphTest.readsRefTimeAndTimeZone

	@Test
	public void readsAreaFromEachSetOfAttributes()
		throws Exception
	{
		// Each step of area.dgs describes the area in a different way.
		DGSGraph graph = new DGSParser("src/test/resources/area.dgs").getGraph();
		// area l'emporte sur width et height
		assertArea(graph.getArea(), 10, 20, 300, 400);
		graph.step();
		// Width and height alone give an area at origin 0, 0 with no geographic reference.
		assertArea(graph.getArea(), 0, 0, 1000, 500);
		assertNull(graph.getArea().ref);
		graph.step();
		// la référence est déduite du coin minlat, minlon placé en x, y
		AreaCar area = graph.getArea();
		assertArea(area, 100, 200, 1000, 500);
		// Here the reference comes from CoordCar.getCoordRef. Its latitude is 48.85 minus 200 m
		// divided by 111319.49 m per degree, and its longitude is 2.35 minus 100 m divided by
		// 111319.49 times cos 48.85°.
		assertEquals(48.85-200/111319.49, area.ref.latitude, 1e-7);
		assertEquals(2.35-100/(111319.49*Math.cos(Math.toRadians(48.85))), area.ref.longitude, 1e-7);
		graph.step();
		// An explicit reference is kept exactly.
		assertEquals(48.8, graph.getArea().ref.latitude, 0);
		assertEquals(2.3, graph.getArea().ref.longitude, 0);
		graph.step();
		// A geographic rectangle gives origin 0, 0 and keeps its own minimum latitude as the
		// reference.
		assertArea(graph.getArea(), 0, 0, 732.5, 1113.2);
		assertEquals(48.85, graph.getArea().ref.latitude, 0);
		graph.step();
		// la référence déduite plus haut remet le coin en x, y
		assertEquals(100, graph.getArea().x, 1e-3);
		assertEquals(200, graph.getArea().y, 1e-3);
		graph.step();
		// Once the area attributes are gone, getArea returns null.
		assertNull(graph.getArea());
	} // DGSGraphTest.readsAreaFromEachSetOfAttributes

	/**
	 * Compares all four fields to within 0.1 m.
	 */
	private static void assertArea(AreaCar area, double x, double y, double width, double height)
	{
		assertEquals(x,      area.x,      0.1);
		assertEquals(y,      area.y,      0.1);
		assertEquals(width,  area.width,  0.1);
		assertEquals(height, area.height, 0.1);
	} // DGSGraphTest.assertArea

	@Test
	public void readsNodeCoord()
		throws Exception
	{
		DGSGraph graph = new DGSParser("src/test/resources/area.dgs").getGraph();
		// getCoord reads a node's x and y; node c has none, so it gives null.
		assertEquals(1.5, graph.getCoord(graph.getNode("a")).x, 0);
		assertEquals(2,   graph.getCoord(graph.getNode("a")).y, 0);
		assertEquals(3,   graph.getCoord(graph.getNode("b")).x, 0);
		assertEquals(4,   graph.getCoord(graph.getNode("b")).y, 0);
		assertNull(graph.getCoord(graph.getNode("c")));
	} // DGSGraphTest.readsNodeCoord
} // class DGSGraphTest
