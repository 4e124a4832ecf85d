package xzli.project;

/**
 * One reflection (p, q) with its amplitude and phase in degrees. phase_prev keeps the phase as
 * read, from which an origin shift is computed; a weight of 0 leaves it out of the Fourier sum.
 */
public class contour_refl_data
{
	public int p, q;
	public double amplitude, phase;
	public double phase_prev;
	public double weight;

	public contour_refl_data(int p, int q, double amplitude, double phase)
	{
		this.p = p;
		this.q = q;
		this.amplitude = amplitude;
		this.phase = phase;
		phase_prev = phase;
		weight = 1.0;
	}
}
