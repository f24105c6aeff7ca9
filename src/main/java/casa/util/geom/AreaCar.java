package casa.util.geom;

/**
 * Rectangle en coordonnées cartésiennes, en mètres
 **/
public class AreaCar
{
	// ATTRIBUTES
	/**
	 * Coin sud-ouest du rectangle
	 **/
	public final double x;
	public final double y;
	/**
	 * Etendue du rectangle vers l'est et vers le nord
	 **/
	public final double width;
	public final double height;
	/**
	 * Position géographique de l'origine cartésienne, null si non définie
	 **/
	public CoordGeo ref;

	// CONSTRUCTORS
	public AreaCar(double x, double y, double width, double height)
	{
		this.x      = x;
		this.y      = y;
		this.width  = width;
		this.height = height;
	} // AreaCar.<init>

	/**
	 * The south-west corner sits on the cartesian origin.
	 */
	public AreaCar(double width, double height)
	{
		this(0, 0, width, height);
	} // AreaCar.<init>

	/**
	 * Retourne le rectangle décrit par le texte <tt>"x y width height"</tt>
	 *
	 * @param text quatre nombres séparés par des espaces ou des virgules
	 *
	 * @return le rectangle en coordonnées cartésiennes
	 **/
	public static AreaCar fromString(String text)
	{
		// The count of numbers is not checked: fewer than four throws
		// ArrayIndexOutOfBoundsException, and any extra numbers are ignored.
		double[] values = CoordCar.parse(text);
		return new AreaCar(values[0], values[1], values[2], values[3]);
	} // AreaCar.fromString

	// MODIFIEURS
	/**
	 * Fixe la position géographique de l'origine cartésienne
	 *
	 * @param latitude  latitude de l'origine
	 * @param longitude longitude de l'origine
	 **/
	public void setRef(double latitude, double longitude)
	{
		// This replaces any earlier reference; ref is the only field that can change after
		// construction.
		this.ref = new CoordGeo(latitude, longitude);
	} // AreaCar.setRef
} // class AreaCar
