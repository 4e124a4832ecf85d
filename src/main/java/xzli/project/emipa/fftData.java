package xzli.project.emipa;

/**
 * One reflection (h2, k2) with its amplitude and phase, as read from or written to a
 * reflections file.
 */
public class fftData
{
	public int h2, k2;
	public double amplitude, phase;

	public fftData(int h2, int k2, double amplitude, double phase)
	{
		this.h2 = h2;
		this.k2 = k2;
		this.amplitude = amplitude;
		this.phase = phase;
	}

	/**
	 * The last value (the readers pass 1) is not used by the dialogs.
	 */
	public fftData(int h2, int k2, double amplitude, double phase, int flag)
	{
		this(h2, k2, amplitude, phase);
	}
}
