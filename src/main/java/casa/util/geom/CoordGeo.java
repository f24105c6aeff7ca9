package casa.util.geom;

/**
 * Coordonnée géographique, en degrés
 **/
public class CoordGeo
{
	// ATTRIBUTES
	public final double latitude;
	public final double longitude;

	// CONSTRUCTORS
	public CoordGeo(double latitude, double longitude)
	{
		// No range check: degrees are stored as given.
		this.latitude  = latitude;
		this.longitude = longitude;
	} // CoordGeo.<init>
} // class CoordGeo
