package fenladex.wms.utils

import android.media.AudioManager
import android.media.MediaPlayer
import android.media.ToneGenerator
import fenladex.wms.global.WmsApplication
import java.io.IOException

/**
 * Scan feedback sounds, played as short tones; named voice files are played from the app's assets.
 */
object SoundPlayer {
    /** The player, as the Java screens reach it. */
    @JvmField
    val instance: SoundPlayer = this

    private val tones by lazy { ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME) }

    fun playSuccess() {
        tones.startTone(ToneGenerator.TONE_PROP_ACK, 150)
    }

    fun playError() {
        tones.startTone(ToneGenerator.TONE_PROP_NACK, 400)
    }

    /** A short beep: the code entered could not be used. */
    fun playBeep() {
        tones.startTone(ToneGenerator.TONE_PROP_BEEP, 200)
    }

    /**
     * The scan was read, but the operator still has to choose or confirm something.
     */
    fun playWarning() {
        tones.startTone(ToneGenerator.TONE_PROP_PROMPT, 300)
    }

    fun playAudio(fileName: String) {
        playAudioFiles(listOf(fileName))
    }

    /**
     * Plays the files one after another; a file that cannot be opened plays the success tone.
     */
    fun playAudioFiles(fileNames: List<String>) {
        if (fileNames.isEmpty()) return
        val player = MediaPlayer()
        try {
            WmsApplication.instance.assets.openFd(fileNames[0]).use {
                player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
            player.prepare()
        } catch (e: IOException) {
            player.release()
            playSuccess()
            return
        }
        player.setOnCompletionListener {
            it.release()
            playAudioFiles(fileNames.drop(1))
        }
        player.start()
    }
}
