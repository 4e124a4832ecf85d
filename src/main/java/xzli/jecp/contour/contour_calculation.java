/*
 * Computes a potential map on a pjm by pjn grid by Fourier summation over the reflections held in
 * the shared contour_data, then prints or writes it. initialize must run first to allocate the map
 * array; potential_map then fills every cell, leaving 0 outside the fractional window. save_map
 * writes a header followed by rows of constant j.
 */
package xzli.jecp.contour;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import xzli.project.contour_data;
import xzli.project.contour_refl_data;

public class contour_calculation
{
	/**
	 * Window bounds are fractional, lower inclusive and upper exclusive; the defaults 0 and 1
	 * cover the whole grid.
	 */
	double v1n1n=0, v1n2n=1, v2n1n=0, v2n2n=1;
	String description;
	
	contour_data data = null;
	
	public contour_calculation(contour_data _data)
	{
		data = _data;
	}
	
	public void initialize(int pjm, int pjn)
	{
		data.map_data.pjm = pjm;
		data.map_data.pjn = pjn;
		data.map_data.map = new double[pjm][pjn];
	}
	
	public void potential_map()
	{
		for(int i=0; i<data.map_data.pjm; i++)
		{
			for(int j=0; j<data.map_data.pjn; j++)
			{
				// Fractional coordinates run from 0 up to but not including 1; with pjm = 4, x
				// takes 0, 0.25, 0.5 and 0.75.
				double x = (double) i/data.map_data.pjm;
				double y = (double) j/data.map_data.pjn;
				
				data.map_data.map[i][j]=0;
				// x is tested against the v1 window and y against the v2 window. Cells outside a
				// window keep 0.
				if(x < v1n1n || x >= v1n2n || y < v2n1n || y>= v2n2n) continue;
				
				data.map_data.map[i][j] = potential_point( x, y );
			}
		}
	}
	
	private double potential_point(double x, double y)
	{
		double rho = 0.0;
		
		for(int i=0; i<data.diff_data.refl_list.size(); i++)
		{
			contour_refl_data structure_factor = data.diff_data.refl_list.get(i);
			
			if( structure_factor.weight == 0.0 ) continue;
			
			// Phase is in degrees. With amplitude 10, p = 1, q = 0, phase 90 and x = 0.25 the term
			// is 10 times cos(π/2 − π/2), which is 10.
			rho += structure_factor.amplitude * Math.cos( 2*Math.PI*(structure_factor.p*x + structure_factor.q*y) - Math.toRadians(structure_factor.phase) );
		}
		
		return rho;
	}
	
	public void show_potential_map(double scale)
	{
		System.out.println("potential map");
		
		for(int j=0; j<data.map_data.pjn; j++) 
		{
			for(int i=0; i<data.map_data.pjm; i++) 
				System.out.print( Math.round(data.map_data.map[i][j]*scale)+" " );
			System.out.println();
		}
	}
	
	/**
	 * Writes the map as a map file, with a decimal point in any locale. Returns false when the
	 * file could not be written.
	 */
	public boolean save_map(File datafile)
	{
		int i, j;
		
		DecimalFormat formatter = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ROOT));
		Calendar today = Calendar.getInstance();

		try
		{
			PrintWriter pw = new PrintWriter (new BufferedWriter (new FileWriter(datafile)));
			pw.println("potential map for contour plot (Landyne: computer software) "+today.getTime().toString() );
			pw.println(""+data.map_data.pja+" "+data.map_data.pjb+" "+data.map_data.phi );
			pw.println(""+data.map_data.pjm+" "+data.map_data.pjn );
							
			for(j=0; j<data.map_data.pjn; j++) 
			{
				for(i=0; i<data.map_data.pjm; i++) {
					// Values between -0.1 and 0 are set to 0 in the map itself, so they print as
					// 0.0 rather than -0.0.
					if(data.map_data.map[i][j]<0 && data.map_data.map[i][j] > -0.1) data.map_data.map[i][j]=0;
					pw.print( formatter.format(data.map_data.map[i][j])+" " );
				}
				pw.println();
			}
			pw.close();
			// checkError flushes and reports any write failure, which PrintWriter does not throw.
			return !pw.checkError();
		}
		catch(IOException ie)
		{
			System.err.println("save single potential map"+ie);
			return false;
		}
	}
	
	public static void main(String [] args)
	{
		contour_data data = new contour_data();
		contour_calculation calmap = new contour_calculation(data);
	}
}
