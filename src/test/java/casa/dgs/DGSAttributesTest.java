/*
 * Checks typed reads and text output of an element's attributes, taken from step 0 of the shared
 * steps.dgs fixture whose path is DGSParserTest.STEPS. Each test builds its own parser, so both
 * start from the graph as read at step 0.
 */
package casa.dgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * Lecture typée des attributs : A porte label="a" n=12 d=2.5 s="42" flag=true
 **/
public class DGSAttributesTest
{
	@Test
	public void readsTypedValuesOrDefault()
		throws Exception
	{
		// getAttributes finds the attribute set by element id; the class comment lists A's values
		// at step 0.
		DGSAttributes attributes = new DGSParser(DGSParserTest.STEPS).getGraph().getAttributes("A");
		assertEquals("a", attributes.get("label"));
		assertEquals("12", attributes.get("n"));
		assertNull(attributes.get("missing"));
		assertEquals("x", attributes.get("missing", "x"));

		// getLong reads the whole number n, turns the real 2.5 into 2, and parses the quoted
		// string "42". A missing key gives the default, and so do non-numeric values such as label
		// or the boolean flag.
		assertEquals(12, attributes.getLong("n", -1));
		assertEquals(2, attributes.getLong("d", -1));
		assertEquals(42, attributes.getLong("s", -1));
		assertEquals(-1, attributes.getLong("missing", -1));
		assertEquals(-1, attributes.getLong("label", -1));
		assertEquals(-1, attributes.getLong("flag", -1));

		// getDouble follows the same rules as getLong, but keeps 2.5 whole.
		assertEquals(2.5, attributes.getDouble("d", -1), 0);
		assertEquals(42, attributes.getDouble("s", -1), 0);
		assertEquals(-1, attributes.getDouble("missing", -1), 0);
		assertEquals(-1, attributes.getDouble("label", -1), 0);
		assertEquals(-1, attributes.getDouble("flag", -1), 0);

		// A missing key gives the default. The string label reads as false even with default true,
		// while the number n reads as true.
		assertTrue(attributes.getBoolean("flag", false));
		assertTrue(attributes.getBoolean("missing", true));
		assertFalse(attributes.getBoolean("label", true));
		assertTrue(attributes.getBoolean("n", true));
	} // DGSAttributesTest.readsTypedValuesOrDefault

	@Test
	public void writesAttributesQuotingStringsOnly()
		throws Exception
	{
		DGSGraph graph = new DGSParser(DGSParserTest.STEPS).getGraph();
		// toString writes the number speed bare, and gives an empty string for an element with no
		// attributes.
		assertEquals("speed=13.9", graph.getAttributes("AB").toString());
		assertEquals("", graph.getAttributes("B").toString());
		DGSAttributes attributes = graph.getAttributes("A");
		// The list form writes the named keys in list order and skips missing ones, giving an
		// empty string when none exist. s stays quoted because its value is the string "42", even
		// though getLong reads it as a number.
		assertEquals("label=\"a\" n=12", attributes.toString(List.of("label", "missing", "n")));
		assertEquals("", attributes.toString(List.of("missing")));
		assertEquals("s=\"42\"", attributes.toString("s"));
		assertEquals("d=2.5", attributes.toString("d"));
	} // DGSAttributesTest.writesAttributesQuotingStringsOnly
} // class DGSAttributesTest
