/*
 * Wraps a DGSGraph that replays a DGS file. The constructors register optional element and
 * attribute sinks on that graph and can read the first step right away. run() then replays the
 * remaining steps, so every change reaches those sinks, while the graph keeps the change sets and
 * attribute wrappers that the step events fill in.
 */
package casa.dgs;

import java.io.IOException;

import org.graphstream.stream.AttributeSink;
import org.graphstream.stream.ElementSink;

/**
 * Classe de lecture de fichier DGS.
 **/
public class DGSParser
{
	// ATTRIBUTES
	private final DGSGraph graph;

	// CONSTRUCTORS
	public DGSParser(String dgsFile)
		throws IOException
	{
		this(dgsFile, null, null, true);
	} // DGSParser.<init>

	public DGSParser(String dgsFile, ElementSink sink)
		throws IOException
	{
		this(dgsFile, sink, null, true);
	} // DGSParser.<init>

	public DGSParser(String dgsFile, AttributeSink sink)
		throws IOException
	{
		this(dgsFile, null, sink, true);
	} // DGSParser.<init>

	public DGSParser(String dgsFile, ElementSink esink, AttributeSink asink)
		throws IOException
	{
		this(dgsFile, esink, asink, true);
	} // DGSParser.<init>

	public DGSParser(String dgsFile, boolean init)
		throws IOException
	{
		this(dgsFile, null, null, init);
	} // DGSParser.<init>

	public DGSParser(String dgsFile, ElementSink sink, boolean init)
		throws IOException
	{
		this(dgsFile, sink, null, init);
	} // DGSParser.<init>

	public DGSParser(String dgsFile, AttributeSink sink, boolean init)
		throws IOException
	{
		this(dgsFile, null, sink, init);
	} // DGSParser.<init>

	public DGSParser(String dgsFile, ElementSink esink, AttributeSink asink, boolean init)
		throws IOException
	{
		this.graph = new DGSGraph("DGSParser", dgsFile);
		// Sinks are attached before initGraph because initGraph already reads the first step; a
		// sink added later through addElementSink or addAttributeSink misses the events of that
		// step.
		if (esink!=null) this.graph.addElementSink  (esink);
		if (asink!=null) this.graph.addAttributeSink(asink);
		if (init)        this.graph.initGraph();
	} // DGSParser.<init>

	// ACCESSORS
	public void init()
		throws IOException
	{
		this.graph.initGraph();
	} // DGSParser.init

	public void addElementSink(ElementSink sink)     { this.graph.addElementSink(sink); }
	public void addAttributeSink(AttributeSink sink) { this.graph.addAttributeSink(sink); }

	public void removeElementSink(ElementSink sink)     { this.graph.removeElementSink(sink); }
	public void removeAttributeSink(AttributeSink sink) { this.graph.removeAttributeSink(sink); }

	public void run()
	{
		// step returns false once the file has no further step or a read fails, and in both cases
		// it has already closed the source and detached the graph.
		boolean running = this.graph.step();
		while(running) {
			running = this.graph.step();
		}
	} // DGSParser.run

	public DGSGraph getGraph() { return this.graph; }
} // class DGSParser
