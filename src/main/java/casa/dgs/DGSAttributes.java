package casa.dgs;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.graphstream.graph.Element;

/**
 * La classe <code>DGSAttributes</pre> permet de stocker et retrouver des
 * attributs réels asscoiés à un noeud ou une arc graphstream. Par exemple,
 * <pre>
 * graph.addAttribute("height", 1025.0);
 * graphKey = "height";
 * height = graph.hasAttribute(graphKey) ?
 *     graph.getNumber(graphKey) : 4096;
 * </pre>
 * peux être remplacé par
 * <pre>
 * graphAttr = new DGSAttributes(graph);
 * height = graphAttr.getDouble("height", 4096);
 * </pre>
 **/
public class DGSAttributes
{
	// ATTRIBUTES
	private final Element  element;
    /**
     * Keys flagged through setChanged; this class never adds a key itself, only DGSGraph clears
     * the set at each new step.
     */
    private final Set<String> attributeChanged;

	// CONSTRUCTORS
	public DGSAttributes(Element element)
	{
		this.element          = element;
		this.attributeChanged = new HashSet<>();
	}

	// ACCESSORS
	public boolean hasChanged()
	{
		// True as soon as one key was flagged since the last clearChanged, whether or not the
		// element's value really differs.
		return !this.attributeChanged.isEmpty();
	}

	public boolean hasChanged(String key)
	{
		return this.attributeChanged.contains(key);
	}

	public void setChanged(String key)
	{
		this.attributeChanged.add(key);
	}

	public void clearChanged()
	{
		this.attributeChanged.clear();
	}

	/**
	 * Indique si un attribut de graphe existe
	 *
	 * @param key la clé de l'attribut à vérifier
	 *
	 * @return true si l'attribut de graphe existe, false sinon
	 *
	 * @see Element#hasAttribute
	 **/
	public boolean has(String key)
	{
		return this.element.hasAttribute(key);
	}

	/**
	 * Retourne la valeur de l'attribut nommé
	 *
	 * @param key la clé de l'attribut à retourner
	 *
	 * @return la valeur de l'attribut, null si non existant
	 *
	 * @see Element#getAttribute
	 **/
	public String get(String key)
	{
		// Values that are not strings go through toString, so a Double 2.0 comes back as "2.0"; a
		// key holding a null value would throw here.
		if (this.element.hasAttribute(key)) return this.element.getAttribute(key).toString();
		return null;
	}

	/**
	 * Retourne la valeur de l'attribut nommé
	 *
	 * @param key la clé de l'attribut à retourner
	 * @param defaultValue la valeur renvoyée si l'attribut de graphe n'existe pas
	 *
	 * @return la valeur de l'attribut, defaultValue si non existant
	 *
	 * @see Element#getAttribute
	 **/
	public String get(String key, String defaultValue)
	{
		if (this.element.hasAttribute(key)) return this.element.getAttribute(key).toString();
		return defaultValue;
	}

	/**
	 * Retourne la valeur entière de l'attribut nommé
	 *
	 * @param key la clé de l'attribut à retourner
	 * @param defaultValue la valeur renvoyée si l'attribut de graphe n'existe pas
	 *
	 * @return la valeur entière de l'attribut, defaultValue si non existant
	 *
	 * @see Element#getNumber
	 **/
	public long getLong(String key, final long defaultValue)
	{
		// The default is kept whenever the key is missing, the text does not parse or the stored
		// type is neither String nor Number.
		long value = defaultValue;
		if (this.element.hasAttribute(key)) {
			Object objValue = this.element.getAttribute(key);
			if (objValue instanceof String) {
				try {
					value = Long.parseLong((String)objValue);
				} catch (NumberFormatException e) {
					System.err.println("Cannot parse "+key+" long value "+objValue+" ("+objValue.getClass().getName()+")");
				}
			} else if (objValue instanceof Number) {
				// A Double is truncated toward zero, so 3.9 gives 3 and -3.9 gives -3.
				value = ((Number)objValue).longValue();
			} else {
				System.err.println("Cannot parse "+key+" long value "+objValue+" ("+objValue.getClass().getName()+")");
			}

		}
		return value;
	}

	/**
	 * Retourne la valeur réelle de l'attribut nommé
	 *
	 * @param key la clé de l'attribut à retourner
	 * @param defaultValue la valeur renvoyée si l'attribut de graphe n'existe pas
	 *
	 * @return la valeur réelle de l'attribut, defaultValue si non existant
	 *
	 * @see Element#getNumber
	 **/
	public double getDouble(String key, final double defaultValue)
	{
		double value = defaultValue;
		if (this.element.hasAttribute(key)) {
			Object objValue = this.element.getAttribute(key);
			if (objValue instanceof String) {
				try {
					// Accepts what Double.parseDouble accepts, so "1e3" gives 1000.0 and "NaN"
					// gives NaN rather than the default.
					value = Double.parseDouble((String)objValue);
				} catch (NumberFormatException e) {
					System.err.println("Cannot parse "+key+" double value "+objValue+" ("+objValue.getClass().getName()+")");
				}
			} else if (objValue instanceof Number) {
				value = ((Number)objValue).doubleValue();
			} else {
				System.err.println("Cannot parse "+key+" double value "+objValue+" ("+objValue.getClass().getName()+")");
			}

		}
		return value;
	}

	/**
	 * Retourne la valeur de l'attribut booléen nommé
	 *
	 * @param key la clé de l'attribut à retourner
	 * @param defaultValue la valeur de retour si l'attribut n'existe pas
	 *
	 * @return la valeur booléenne de l'attribut, defaultValue si non existant
	 *
	 * @see Element#getAttribute
	 **/
	public boolean getBoolean(String key, final boolean defaultValue)
	{
		boolean value = defaultValue;
		if (this.element.hasAttribute(key)) {
			Object objValue = this.element.getAttribute(key);
			if (objValue instanceof String) {
				try {
					// Boolean.parseBoolean never throws: any text other than "true", in any letter
					// case, gives false, not the default.
					value = Boolean.parseBoolean((String)objValue);
				} catch (NumberFormatException e) {
					System.err.println("Cannot parse "+key+" boolean value "+objValue+" ("+objValue.getClass().getName()+")");
				}
			} else if (objValue instanceof java.lang.Boolean) {
				// A Number such as 1 is not read as true; it falls through to the error branch and
				// the default is returned.
				value = (Boolean)objValue;
			} else {
				System.err.println("Cannot parse "+key+" boolean value "+objValue+" ("+objValue.getClass().getName()+")");
			}

		}
		return value;
	}

	/**
	 * Retourne une chaine de caractères de tous les attributs
	 *
	 * @return une chaine de caractères de tous les attributs
	 **/
	@Override
	public String toString()
	{
		// Pairs are joined by single spaces, in the key-set order of the element, which is not
		// sorted.
		Collection<String> keys = this.element.getAttributeKeySet();
		if ((keys!=null)&&!keys.isEmpty()) {
			Iterator<String> it = keys.iterator();
			String key = it.next();
			StringBuilder builder = new StringBuilder();
			builder.append(this.toString(key));
			while (it.hasNext()) {
				key = it.next();
				builder.append(' ').append(this.toString(key));
			}
			return builder.toString();
		}
		return "";
	}

	/**
	 * Retourne une chaine de caractères des attributs nommés
	 *
	 * @param keys collection des attributs à sérialiser
	 *
	 * @return une chaine de caractères des attributs nommés
	 **/
	public String toString(Collection<String> keys)
	{
		// Keys absent from the element are skipped, so no double space appears; if none is present
		// the result is the empty string.
		if ((keys!=null)&&!keys.isEmpty()) {
			StringBuilder builder = null;
			for(String key : keys) {
				if (this.has(key)) {
					if (builder==null) builder = new StringBuilder();
					else               builder.append(' ');
					builder.append(this.toString(key));
				}
			}
			if (builder!=null) return builder.toString();
		}
		return "";
	}

	/**
	 * Retourne une chaine de caractères de l'attribut nommé
	 *
	 * @param key label de l'attribut à sérialiser
	 *
	 * @return une chaine de caractères de l'attribut nommé
	 **/
	public String toString(String key)
	{
		if (this.has(key)) {
			Object objValue = this.element.getAttribute(key);
			if (objValue instanceof String) {
				// String values are quoted and others are not, so "a" and a number give name="a"
				// and n=2.0; inner quotes are not escaped.
				return key+"=\""+objValue+'"';
			} else {
				return key+'='+objValue.toString();
			}
		} else return "";
	}

} // class DGSAttributes
