package casa.util.geom;

/**
 * Coordonnée cartésienne, en mètres : x vers l'est et y vers le nord d'un point de référence
 **/
public class CoordCar
{
	// CONSTANTS
	/**
	 * Mètres par degré de latitude (rayon terrestre de 6378137 m) ; un degré de longitude vaut
	 * cette longueur multipliée par le cosinus de la latitude de référence.
	 **/
	static final double METRES_PER_DEGREE = Math.toRadians(6378137);

	// ATTRIBUTES
	public final double x;
	public final double y;

	// CONSTRUCTORS
	public CoordCar(double x, double y)
	{
		this.x = x;
		this.y = y;
	} // CoordCar.<init>

	/**
	 * Retourne la coordonnée décrite par le texte <tt>"x y"</tt>
	 *
	 * @param text deux nombres séparés par des espaces ou une virgule
	 *
	 * @return la coordonnée cartésienne
	 **/
	public static CoordCar fromString(String text)
	{
		double[] values = parse(text);
		return new CoordCar(values[0], values[1]);
	} // CoordCar.fromString

	/**
	 * Retourne les nombres d'un texte séparés par des espaces ou des virgules
	 **/
	static double[] parse(String text)
	{
		// The trim keeps leading spaces from making an empty first token. Empty text still gives
		// one empty token, and parseDouble throws NumberFormatException on it.
		String[] parts  = text.trim().split("[\\s,]+");
		double[] values = new double[parts.length];
		for(int i=0; i<parts.length; i++) values[i] = Double.parseDouble(parts[i]);
		return values;
	} // CoordCar.parse

	// ACCESSORS
	/**
	 * Retourne la position géographique de l'origine cartésienne (0, 0), sachant que ce point
	 * se trouve à la position géographique donnée
	 *
	 * @param latitude  latitude de ce point
	 * @param longitude longitude de ce point
	 *
	 * @return la position géographique de l'origine
	 **/
	public CoordGeo getCoordRef(double latitude, double longitude)
	{
		// Latitude is solved first because the longitude scale uses the cosine of the reference
		// latitude, as toAreaCar does, so the two round-trip. For example, y=200 at 48.85 gives
		// 48.85-200/111319.49, about 48.8482.
		double reflat = latitude-this.y/METRES_PER_DEGREE;
		double reflon = longitude-this.x/(METRES_PER_DEGREE*Math.cos(Math.toRadians(reflat)));
		return new CoordGeo(reflat, reflon);
	} // CoordCar.getCoordRef
} // class CoordCar
