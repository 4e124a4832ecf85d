package xzli.project;

import java.util.ArrayList;

/**
 * Data shared by the preparation dialog and contour_calculation: the potential map (map_data)
 * and the reflections it is summed from (diff_data).
 */
public class contour_data
{
	public contour_map_data map_data = new contour_map_data();
	public contour_diff_data diff_data = new contour_diff_data();

	/**
	 * Cell a, b, gamma (pja, pjb, phi), samples on v1 and v2 (pjm, pjn) and the map, map[pjm][pjn].
	 */
	public static class contour_map_data
	{
		public double pja, pjb, phi;
		public int pjm, pjn;
		public double map[][];
	}

	/**
	 * The reflections, in the order they were read.
	 */
	public static class contour_diff_data
	{
		public ArrayList<contour_refl_data> refl_list = new ArrayList<contour_refl_data>();
	}
}
