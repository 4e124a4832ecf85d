package xzli.jecp.contour;

/**
 * One contour segment from (x2,y2) to (x3,y3) at density level, drawn by myPaint as a cubic with
 * the control points (xb1,yb1) and (xb2,yb2). DrwCurve puts the far end of the segment joined at
 * (x2,y2) into (x1,y1) and that of the one joined at (x3,y3) into (x4,y4); an end with no
 * neighbour keeps its own point.
 */
public class spline_data
{
	int x1, y1, x2, y2, x3, y3, x4, y4;
	double xb1, yb1, xb2, yb2;
	double level;
	int ith;                                 // index of the level, for the colour

	public spline_data()
	{
	}

	public spline_data(int x2, int y2, int x3, int y3, double level)
	{
		this(x2, y2, x3, y3, level, 0);
	}

	public spline_data(int x2, int y2, int x3, int y3, double level, int ith)
	{
		this.x2 = x2; this.y2 = y2;
		this.x3 = x3; this.y3 = y3;
		x1 = x2; y1 = y2;
		x4 = x3; y4 = y3;
		this.level = level;
		this.ith = ith;
		bezier(0);
	}

	/**
	 * 2 when (x,y) is the start (x2,y2), 3 when it is the end (x3,y3), 0 otherwise.
	 */
	public int whichSide(int x, int y)
	{
		if (x == x2 && y == y2) return 2;
		if (x == x3 && y == y3) return 3;
		return 0;
	}

	/**
	 * Control points along the chords through each end's neighbours, (x1,y1)->(x3,y3) at the start
	 * and (x2,y2)->(x4,y4) at the end, so that joined segments share the tangent at their common
	 * point. factor 0 gives the straight segment.
	 */
	public void bezier(double factor)
	{
		xb1 = x2 + factor*(x3 - x1);
		yb1 = y2 + factor*(y3 - y1);
		xb2 = x3 - factor*(x4 - x2);
		yb2 = y3 - factor*(y4 - y2);
	}
}
