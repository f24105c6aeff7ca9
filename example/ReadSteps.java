import casa.dgs.DGSGraph;
import casa.dgs.DGSParser;
import casa.util.geom.AreaCar;

/**
 * Exemple : lit un fichier DGS pas à pas et affiche les éléments changés à chaque étape,
 * puis la zone de simulation.
 **/
public class ReadSteps
{
	public static void main(String[] args)
		throws Exception
	{
		DGSGraph graph = new DGSParser(args[0]).getGraph();
		// The do-while prints step 0, which is already read when the parser is built, before
		// step() moves on; the loop stops once step() returns false.
		do {
			System.out.println("step "+graph.getCurrentStep()+": nodes "+graph.nodeChanged()+", edges "+graph.edgeChanged());
		} while (graph.step());
		AreaCar area = graph.getArea();
		System.out.println("area x="+area.x+" y="+area.y+" width="+area.width+" height="+area.height+
		                   " ref="+area.ref.latitude+", "+area.ref.longitude);
	} // ReadSteps.main
} // class ReadSteps
