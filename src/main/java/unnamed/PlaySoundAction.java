package unnamed;

import main.GameCanvas;

/**
 * Phát bản nhạc.
 */
final class PlaySoundAction implements Action {
	private SoundManager list;
	/**
	 * Id bản nhạc.
	 */
	private final byte soundId;
	
	
	/**
	 * Constructor mặc định.
	 * 
	 * @param id <code>ID</code> bản nhạc.
	 */
	PlaySoundAction(SoundManager list, byte id) {
		// The list is kept for execute, which indexes its sounds vector and sets its state.
		this.list = list;
		this.soundId = id;
	}

	/**
	 * Thực hiện.
	 */
	public final void execute() {
		// -1 means no stored clip has this id, so the clip is requested instead of played.
		int i;
		// The clip is looked up by its id as a decimal string. The returned index must line up
		// with the sounds vector of the list.
		if ((i = SoundManager.manager.indexOfSound(new StringBuffer().append(this.soundId).toString())) == -1) {
			// Chưa có bản nhạc này.
			GameClient.getInstance().requestSound(this.soundId);
		} else {
			// Dùng dữ liệu đã lưu.
			SoundManager.manager.playMidi((byte[]) SoundManager.getSounds(list).elementAt(i));
		}
		
		// The list state is set and the dialog closed whether the clip was requested or played.
		list.state = 1;
		GameCanvas.closeDialog();
	}
	
}
