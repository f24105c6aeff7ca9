package casa.dgs;

import casa.util.geom.AreaCar;
import casa.util.geom.AreaGeo;
import casa.util.geom.CoordCar;
import casa.util.geom.CoordGeo;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.graphstream.graph.Edge;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.MultiGraph;
import org.graphstream.stream.file.FileSource;
import org.graphstream.stream.file.FileSourceFactory;

/**
 * Classe de gestion de graphe, avec détection de changement
 **/
public class DGSGraph
	extends MultiGraph
{
	// INTERNAL ATTRIBUTES
	/**
	 * Source de lecture de fichier DGS
	 **/
	private final FileSource fileSource;
	/**
	 * Etape de la simulation
	 **/
	protected long currentStep;
	/**
	 * Nom du fichier DGS en lecture
	 **/
	private final String dgsFile;
	/**
	 * Le graphe est-il initialisé ?
	 **/
	private boolean initialized;
	/**
	 * Ensemble des noeuds changés (supprimés, ajoutés, modifiés)
	 **/
	private final Set<String> nodeChanged = new HashSet<>();
	/**
	 * Ensemble des arcs changés (supprimés, ajoutés, modifiés)
	 **/
	private final Set<String> edgeChanged = new HashSet<>();
	/**
	 * Le graphe a-t-il été modifié ?
	 **/
	private boolean graphChanged;
	/**
	 * Attributes associés à l'objet graphe
	 **/
	private DGSAttributes graphAttributes;
	/**
	 * MAP des attributes associés aux noeuds et arcs
	 **/
	private Map<String,DGSAttributes> elementsAttributes;

	// CONSTRUCTORS
	public DGSGraph(String networkId, String dgsFile)
		throws IOException
	{
		// The two flags are passed to the MultiGraph constructor; strict checking off and
		// auto-creation on, so edges may name nodes not yet added.
		super(networkId, false, true);

		// The reader is picked from the file name; the file is only opened later, in initGraph.
		this.fileSource         = FileSourceFactory.sourceFor(dgsFile);
		this.dgsFile            = dgsFile;
		this.graphAttributes    = new DGSAttributes(this);
		this.elementsAttributes = new HashMap<>();
	} // DGSGraph.<init>

	// GRAPH UPDATE METHODS
	public void initGraph()
		throws IOException
	{
		// Guarded so a second call does not register this graph twice as a sink nor reopen the
		// file.
		if (!this.initialized) {
			// Initialisation pour lecture des changements
			this.initialized = true;
			// The sink has to be registered before begin and nextStep, or the events of the first
			// step would not reach this graph.
			this.fileSource.addSink(this);
			try {
				this.fileSource.begin(this.dgsFile);
				// Lecture des changements de la première étape
				this.fileSource.nextStep();
			} catch (IOException e) {
				// The file is closed and this graph detached when the first step cannot be read.
				this.closeSource();
				throw e;
			}
			// The graph step arrives as a double and is truncated, so a step of 2.5 is stored as
			// 2.
			this.currentStep = (long)this.getStep();
		}
	} // DGSGraph.initGraph

	// ACCESSORS
	/**
	 * Retourne le rectangle de la zone de simulation en coordonnées cartésiennes.
	 * Le rectangle est déterminé soit par l'attribut <tt>area</tt> associé au graphe,
	 * soit à partir des attributs <tt>width</tt>, <tt>height</tt>, <tt>x</tt>, <tt>y</tt>,
	 * <tt>reflat</tt>, <tt>reflon</tt>, <tt>minlat</tt>, <tt>minlon</tt>,
	 * <tt>maxlat</tt> et <tt>maxlon</tt> associés au graphe.
	 *
	 * @return  rectangle de la zone de simulation en coordonnées cartésiennes, null si non défini
	 *
	 * @see DGSGraph
	 **/
	public AreaCar getArea()
	{
		// The single "area" attribute wins over every separate width, height or latitude
		// attribute.
		if (this.graphAttributes.has("area")) return AreaCar.fromString(
			this.graphAttributes.get("area")
		);
		else if (this.graphAttributes.has("width")&&
		         this.graphAttributes.has("height")) {
			double width  = this.graphAttributes.getDouble("width", 0),
			       height = this.graphAttributes.getDouble("height", 0);
			AreaCar area;
			if (this.graphAttributes.has("x")&&this.graphAttributes.has("y")) {
				double x = this.graphAttributes.getDouble("x", 0),
				       y = this.graphAttributes.getDouble("y", 0);
				area = new AreaCar(x, y, width, height);
			} else {
				// Without x and y the origin is left to that AreaCar constructor.
				area = new AreaCar(width, height);
			}
			if (this.graphAttributes.has("reflat")&&this.graphAttributes.has("reflon")) {
				double reflat = this.graphAttributes.getDouble("reflat", 0),
				       reflon = this.graphAttributes.getDouble("reflon", 0);
				area.setRef(reflat, reflon);
			} else if (this.graphAttributes.has("minlat")&&this.graphAttributes.has("minlon")) {
				double minlat  = this.graphAttributes.getDouble("minlat", 0),
					   minlon  = this.graphAttributes.getDouble("minlon", 0);
				// With only the minimum corner, the reference point is worked back from the area
				// origin instead of being read directly.
				CoordGeo ref = new CoordCar(area.x, area.y).getCoordRef(minlat, minlon);
				area.setRef(ref.latitude, ref.longitude);
			}
			return area;

		} else if (this.graphAttributes.has("minlat")&&this.graphAttributes.has("minlon")&&
		           this.graphAttributes.has("maxlat")&&this.graphAttributes.has("maxlon")) {
			double minlat = this.graphAttributes.getDouble("minlat", 0),
			       minlon = this.graphAttributes.getDouble("minlon", 0),
			       maxlat = this.graphAttributes.getDouble("maxlat", 0),
			       maxlon = this.graphAttributes.getDouble("maxlon", 0);
			AreaGeo area = new AreaGeo(minlat, minlon, maxlat, maxlon);
			// With no explicit reference, the minimum corner serves as the origin of the cartesian
			// conversion.
			double reflat=minlat, reflon=minlon;
			if (this.graphAttributes.has("reflat")&&this.graphAttributes.has("reflon")) {
				reflat = this.graphAttributes.getDouble("reflat", 0);
				reflon = this.graphAttributes.getDouble("reflon", 0);
			}
			return area.toAreaCar(reflat, reflon);

		} else return null;
	} // DGSGraph.getArea

	/**
	 * Retourne la coordonnée cartésienne du noeud
	 *
	 * @param node  noeud connu de ce graphe
	 *
	 * @return la coordonnée cartésienne du noeud, null si non définie
	 **/
	public CoordCar getCoord(Node node)
	{
		// A fresh wrapper is built rather than the one kept in elementsAttributes, so a node of
		// another graph works too but its change flags are not seen.
		DGSAttributes nodeAttributes = new DGSAttributes(node);
		if (nodeAttributes.has("coord")) return CoordCar.fromString   ( nodeAttributes.get("coord"));
		else if (nodeAttributes.has("x")&&nodeAttributes.has("y")) {
			double x = nodeAttributes.getDouble("x", 0),
			       y = nodeAttributes.getDouble("y", 0);
			return new CoordCar(x, y);
		} else return null;
	} // DGSGraph.getCoord

	/**
	 * Retourne l'étape de simulation en cours
	 *
	 * @return l'étape de simulation en cours
	 **/
	public long getCurrentStep()
	{
		return this.currentStep;
	} // DGSGraph.getCurrentStep

	/**
	 * Retourne la date de référence, 0 si non définie
	 *
	 * @return la date de référence, 0 si non définie
	 **/
	public long getRefTime()
	{
		// Also 0 when present but unparsable, because getLong falls back on the given default.
		if (this.graphAttributes.has("ref_time"))
			return this.graphAttributes.getLong("ref_time", 0);
		else return 0;
	} // DGSGraph.getRefTime

	/**
	 * Retourne le fuseau horaire de la date de référence
	 *
	 * @return le fuseau horaire de la date de référence
	 **/
	public TimeZone getTimeZone()
	{
		if (this.graphAttributes.has("timezone")) {
			String value = this.graphAttributes.get("timezone");
			// TimeZone.getTimeZone returns GMT for an unknown identifier rather than null; null
			// comes back only when the attribute is missing.
			return TimeZone.getTimeZone(value);
		}
		return null;
	} // DGSGraph.getTimeZone

	// MODIFIEURS
	public boolean step()
	{
		boolean running = false;
		try {
			// Any failure while reading is printed and ends the run, since running stays false and
			// the caller loop stops.
			running = this.fileSource.nextStep();
			this.currentStep = (long)this.getStep();
			if (!running) {
				// The source is closed and detached once the last step is read, so calling step
				// again is not expected to read more.
				this.fileSource.end();
				this.fileSource.removeSink(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(e);
			// The source is closed and detached after a failure too.
			this.closeSource();
		}

		return running;
	} // DGSGraph.step

	/**
	 * Ferme la source et en détache ce graphe après un échec de lecture ; un échec de la
	 * fermeture, par exemple d'une source déjà fermée, est ignoré pour ne pas masquer le premier.
	 **/
	private void closeSource()
	{
		try {
			this.fileSource.end();
		} catch (Exception ended) {
		}
		this.fileSource.removeSink(this);
	} // DGSGraph.closeSource

	/**
	 * The live sets are returned; they are emptied at the start of the next step, so callers must
	 * copy what they keep.
	 */
	public Set<String> nodeChanged() { return this.nodeChanged; }
	public Set<String> edgeChanged() { return this.edgeChanged; }
	public boolean  graphChanged() { return this.graphChanged; }

	public DGSAttributes getAttributes(String elementId)
	{
		// Null for an unknown id, and also for an element removed in an earlier step, whose
		// wrapper is dropped in stepBegins.
		return this.elementsAttributes.get(elementId);
	} // DGSGraph.getAttributes

	// ElementSink overrides
	public void nodeAdded(java.lang.String sourceId, long timeId, java.lang.String nodeId)
	{
		// The superclass applies the change first, so getNode below finds the new node.
		super.nodeAdded(sourceId, timeId, nodeId);
		this.nodeChanged.add(nodeId);
		this.elementsAttributes.put(nodeId, new DGSAttributes(this.getNode(nodeId)));
	}

	public void nodeRemoved(java.lang.String sourceId, long timeId, java.lang.String nodeId)
	{
		super.nodeRemoved(sourceId, timeId, nodeId);
		// The wrapper is kept until the next step begins, so listeners of this step can still read
		// the id.
		this.nodeChanged.add(nodeId);
	}

	public void graphCleared(java.lang.String sourceId, long timeId)
	{
		// Every element is flagged as removed, so its wrapper is dropped when the next step begins.
		for(Node node : this.getNodeSet()) this.nodeChanged.add(node.getId());
		for(Edge edge : this.getEdgeSet()) this.edgeChanged.add(edge.getId());
		this.graphChanged = true;
		super.graphCleared(sourceId, timeId);
	}

	public void edgeAdded(java.lang.String sourceId, long timeId, java.lang.String edgeId, java.lang.String fromNodeId, java.lang.String toNodeId, boolean directed)
	{
		super.edgeAdded(sourceId, timeId, edgeId, fromNodeId, toNodeId, directed);
		this.edgeChanged.add(edgeId);
		this.elementsAttributes.put(edgeId, new DGSAttributes(this.getEdge(edgeId)));
	}

	public void edgeRemoved(java.lang.String sourceId, long timeId, java.lang.String edgeId)
	{
		super.edgeRemoved(sourceId, timeId, edgeId);
		this.edgeChanged.add(edgeId);
	}

	// AttributeSink overrides
	public void nodeAttributeRemoved(java.lang.String sourceId, long timeId, java.lang.String nodeId, java.lang.String attribute)
	{
		super.nodeAttributeRemoved(sourceId, timeId, nodeId, attribute);
		this.nodeChanged.add(nodeId);
	}

	public void nodeAttributeChanged(java.lang.String sourceId, long timeId, java.lang.String nodeId, java.lang.String attribute, java.lang.Object oldValue, java.lang.Object newValue)
	{
		super.nodeAttributeChanged(sourceId, timeId, nodeId, attribute, oldValue, newValue);
		this.nodeChanged.add(nodeId);
	}

	public void nodeAttributeAdded(java.lang.String sourceId, long timeId, java.lang.String nodeId, java.lang.String attribute, java.lang.Object value)
	{
		super.nodeAttributeAdded(sourceId, timeId, nodeId, attribute, value);
		this.nodeChanged.add(nodeId);
	}

	public void graphAttributeRemoved(java.lang.String sourceId, long timeId, java.lang.String attribute)
	{
		super.graphAttributeRemoved(sourceId, timeId, attribute);
		// The graph holds one flag only, not a set of keys, reset to false when each step begins.
		this.graphChanged = true;
	}

	public void graphAttributeChanged(java.lang.String sourceId, long timeId, java.lang.String attribute, java.lang.Object oldValue, java.lang.Object newValue)
	{
		super.graphAttributeChanged(sourceId, timeId, attribute, oldValue, newValue);
		this.graphChanged = true;
	}

	public void graphAttributeAdded(java.lang.String sourceId, long timeId, java.lang.String attribute, java.lang.Object value)
	{
		super.graphAttributeAdded(sourceId, timeId, attribute, value);
		this.graphChanged = true;
	}

	public void edgeAttributeRemoved(java.lang.String sourceId, long timeId, java.lang.String edgeId, java.lang.String attribute)
	{
		super.edgeAttributeRemoved(sourceId, timeId, edgeId, attribute);
		this.edgeChanged.add(edgeId);
	}

	public void edgeAttributeChanged(java.lang.String sourceId, long timeId, java.lang.String edgeId, java.lang.String attribute, java.lang.Object oldValue, java.lang.Object newValue)
	{
		super.edgeAttributeChanged(sourceId, timeId, edgeId, attribute, oldValue, newValue);
		this.edgeChanged.add(edgeId);
	}

	public void edgeAttributeAdded(java.lang.String sourceId, long timeId, java.lang.String edgeId, java.lang.String attribute, java.lang.Object value)
	{
		super.edgeAttributeAdded(sourceId, timeId, edgeId, attribute, value);
		this.edgeChanged.add(edgeId);
	}

	// ElementSink overrides
	public void stepBegins(java.lang.String sourceId, long timeId, double step)
	{
		super.stepBegins(sourceId, timeId, step);

		// Reset happens at the start of a step, so the sets describe the step just ended until the
		// next one begins.
		this.graphChanged = false;
		for(String nodeId : this.nodeChanged) {
			// A changed id with no element left was removed, so its wrapper is dropped; this must
			// run before the sets are cleared.
			if (this.getNode(nodeId) == null) this.elementsAttributes.remove(nodeId);
		}
		nodeChanged.clear();

		for(String edgeId : this.edgeChanged) {
			if (this.getEdge(edgeId) == null) this.elementsAttributes.remove(edgeId);
		}
		edgeChanged.clear();

		for(Map.Entry<String, DGSAttributes> entry : this.elementsAttributes.entrySet()) {
			entry.getValue().clearChanged();
		}
	}
} // class DGSGraph
