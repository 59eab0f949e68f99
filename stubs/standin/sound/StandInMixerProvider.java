/*
 * Stand-in for the sound card of the machine: offers StandInMixer to Java Sound through the
 * javax.sound.sampled.spi.MixerProvider service (registered in META-INF/services).
 */
package standin.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StandInMixerProvider extends MixerProvider {
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] {StandInMixer.INFO};
	}

	public Mixer getMixer(Mixer.Info info) {
		if(info == null || info == StandInMixer.INFO) return StandInMixer.MIXER;
		throw new IllegalArgumentException("Mixer not supported: " + info);
	}
}
