package com.galdarix.kob.screen.dialogs.messages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Communication;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.service.PlayersService;
import com.galdarix.kob.ui.AvatarSpecialIndustry;
import com.galdarix.kob.ui.AvatarUi;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class SimpleMessageUi extends Table {

	private final Communication messg;
	private Image badgeMessage;
	private final DialogMessages.MENU menuType;
	private Integer idOtherUser;
	private Integer idAssociat;
	private TextureAtlas atlas;


	public SimpleMessageUi(TextureAtlas atlas, DialogMessages.MENU menuType,  Communication messg) {
		super();
		this.atlas=atlas;
		this.messg=messg;
		this.menuType = menuType;
		draw();
	}


	private void draw() {

		//D id Associazione del destinatario
		idAssociat=messg.getIdAssociationReceiver();
		//D l'id dell'altro user a prescindere dal mittente e destinatario
		idOtherUser = messg.getIdUserSender();
		
		// The other party defaults to the sender. When the local user sent the message and a
		// receiver exists, the receiver is used; with no receiver it stays the local user's own
		// id.
		if(idOtherUser.equals(LocalGameData.getUser().getIdUser()) && messg.getIdUserReceiver()!=null) {
			
			idOtherUser=messg.getIdUserReceiver();
		}
		
		Ranking_v7 otherUSer=PlayersService.getUserById(idOtherUser);
		
		Table avatar= new Table();
		
		String title="";
		// Special-industry messages take their title and avatar from the association, whatever the
		// user lookup returned.
		if(menuType==DialogMessages.MENU.SPECIAL_INDUSTRIES) {
			title=messg.getAssociationName();
			avatar=new AvatarSpecialIndustry();
		}else if(otherUSer!=null) {
			title=otherUSer.getName();
			if(Configuration.DEBUG) title+="("+"id"+otherUSer.getIdUser()+")";
			avatar=new AvatarUi(atlas, otherUSer);
		} else {
			Gdx.app.error("SIMPLE_MESSAGE_UI ", "USER NOT FOUND ON RANKING LIST ID: "+idOtherUser );
		}

		String text= messg.getText();

		Label lbTitle=new Label(title, LabelStyles.getLabelBlack(16, Colors.TXT_DARKGREEN));
		lbTitle.setAlignment(Align.left);

		Label lbText=new Label(text, LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE));
		lbText.setAlignment(Align.left);
		lbText.setWrap(true);

		//D struttura il testo
		VerticalGroup vg = new VerticalGroup();
		vg.expand().fill().left();
		vg.addActor(lbTitle);
		vg.addActor(lbText);

		// The avatar cell is fixed at 114x114 even when it holds only the empty Table.
		add(avatar).height(114).width(114).padRight(15).top();
		add(vg).expandX().fillX();
		add(new Actor());
		setBg();

		// The badge is shown only for messages in state 0 that the local user did not send.
		if(messg.getState()==0 && messg.getIdUserSender()!=LocalGameData.getUser().getIdUser()) {
			addBadge();
		}
	}

	public void addBadge() { 
		 // pack() runs first so getHeight() holds the laid-out height. For example, a height of
		 // 114 and a 20px badge give y = 114 - 30 = 84, near the top-left corner.
		 pack();
		 badgeMessage=new Image(atlas.createSprite("bell_badge")); 
		 badgeMessage.setPosition(0,  getHeight() - badgeMessage.getHeight()*1.5f);
		 addActor(badgeMessage);
	}

	public void removeBadge() {

		// Does nothing when no badge was ever added.
		if(badgeMessage!=null ) {
			badgeMessage.remove();
			removeActor(badgeMessage);
		}
	}

	private void setBg() {
		NinePatch np1 = atlas.createPatch("bg_rect_shadow_neutro");
		NinePatch np2 = atlas.createPatch("bg_rect_shadow_neutro");
		np1.setColor(Colors.BG_SCORE_GREEN);
		np2.setColor(Colors.BG_SCORE_AZURE);
		
		// Own messages get the green tint and all others azure. Each patch is created separately
		// so each keeps its own color.
		if(messg.getIdUserSender()==LocalGameData.getUser().getIdUser()) {
			background(new NinePatchDrawable(np1));
		}
		else {
			background(new NinePatchDrawable(np2));	            
		}
	}

	public Communication getMessage() {
		return messg;
	}


	public Integer getIdConversation() {
		return messg.getIdConversation();
	}


	public int getIdCommunication() {
		return messg.getIdCommunication();
	}

	public int getIdOtherUser() {
		return idOtherUser;
	}

	public int getIdAssociat() {
		return idAssociat;
	}


	public void setStateMessage(int state) {
		
		messg.setState(1);
	}
}
