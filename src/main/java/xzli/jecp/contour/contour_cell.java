/*
 * Stores grid indices (i, j) and two endpoint coordinates, all -1 at first; getX/getY return x2/y2
 * when passed x1/y1, otherwise x1/y1.
 */
package xzli.jecp.contour;

public class contour_cell
{
	int i, j;
	int x1, y1, x2, y2;
	
	public contour_cell(int i, int j)
	{
		this.i=i;
		this.j=j;
		
		x1 = -1; y1 = -1; x2 = -1; y2 = -1;
	}
	
	public int getX(int direction)
	{
		if(direction == x1) return x2;
		else return x1;
	}
	
	public int getY(int direction)
	{
		if(direction == y1) return y2;
		else return y1;	
	}
}
