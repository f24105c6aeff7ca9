package casa.util.geom;

/**
 * Rectangle en coordonnées géographiques, en degrés
 **/
public class AreaGeo
{
	// ATTRIBUTES
	private final double minlat;
	private final double minlon;
	private final double maxlat;
	private final double maxlon;

	// CONSTRUCTORS
	public AreaGeo(double minlat, double minlon, double maxlat, double maxlon)
	{
		this.minlat = minlat;
		this.minlon = minlon;
		this.maxlat = maxlat;
		this.maxlon = maxlon;
	} // AreaGeo.<init>

	// ACCESSORS
	/**
	 * Retourne ce rectangle en coordonnées cartésiennes, avec la position géographique donnée
	 * pour origine
	 *
	 * @param reflat latitude de l'origine cartésienne
	 * @param reflon longitude de l'origine cartésienne
	 *
	 * @return le rectangle en mètres, qui porte sa référence
	 **/
	public AreaCar toAreaCar(double reflat, double reflon)
	{
		// A degree of longitude shrinks with the cosine of the reference latitude: at 48.85
		// degrees it is about 111319.49*0.658, or 73251 m.
		double latMetres = CoordCar.METRES_PER_DEGREE,
		       lonMetres = CoordCar.METRES_PER_DEGREE*Math.cos(Math.toRadians(reflat));
		// The corner is measured from the reference, so a reference at minlat, minlon gives x = y
		// = 0.
		AreaCar area = new AreaCar((this.minlon-reflon)*lonMetres, (this.minlat-reflat)*latMetres,
		                           (this.maxlon-this.minlon)*lonMetres, (this.maxlat-this.minlat)*latMetres);
		area.setRef(reflat, reflon);
		return area;
	} // AreaGeo.toAreaCar
} // class AreaGeo
