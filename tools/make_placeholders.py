#!/usr/bin/python3
"""Writes the placeholder assets under assets/ (every file the code loads except i18n/).

Run from the project root:  /usr/bin/python3 tools/make_placeholders.py
Needs Debian's python3-pil, sox (for the .ogg) and fonts-dejavu-core. The output is committed;
run it again only to change the placeholders. No art is drawn or fetched: every image is one plain
shape in a colour that tells its kind apart, with a short word on it.
"""
import base64, hashlib, math, os, shutil, subprocess, struct, wave, zlib
from PIL import Image, ImageDraw, ImageFont

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "assets")
FONT_DIR = "/usr/share/fonts/truetype/dejavu"
LABEL_FONT = os.path.join(FONT_DIR, "DejaVuSans-Bold.ttf")
_fonts = {}


def font(size):
    if size not in _fonts:
        _fonts[size] = ImageFont.truetype(LABEL_FONT, size)
    return _fonts[size]


def out(path):
    p = os.path.join(ROOT, path)
    os.makedirs(os.path.dirname(p), exist_ok=True)
    return p


def save_png(img, path):
    """Saves as a palette PNG (256 colours with alpha): plain shapes lose nothing visible."""
    if img.mode != "RGBA":
        img = img.convert("RGBA")
    img = img.quantize(colors=256, method=Image.Quantize.FASTOCTREE, dither=Image.Dither.NONE)
    img.save(out(path), optimize=True)


# ---------------------------------------------------------------- colours and labels
COLOURS = [("transparent", None), ("black", (35, 35, 40)), ("white", (248, 248, 248)),
           ("green_blue", (40, 150, 150)), ("green_light", (150, 215, 150)), ("darkgreen", (30, 100, 60)),
           ("dark_green", (30, 100, 60)), ("green", (60, 165, 80)), ("blue", (55, 110, 205)),
           ("purple", (135, 75, 175)), ("yellow", (235, 195, 45)), ("orange", (240, 135, 40)),
           ("red", (210, 55, 55)), ("grey", (150, 150, 155)), ("light", (240, 236, 215)),
           ("gold", (225, 180, 35)), ("sun", (250, 205, 60)), ("brown", (150, 100, 60)),
           ("bronzo", (176, 110, 50)), ("argento", (190, 195, 200)), ("oro", (230, 190, 40))]
NEUTRAL = (228, 228, 228)   # regions the code tints: light, so the tint shows


def keyword_colour(name):
    n = name.lower()
    for k, c in COLOURS:
        if k in n:
            return c
    return None


def hash_colour(name, sat=0.55, val=0.80):
    h = int(hashlib.md5(name.encode()).hexdigest()[:6], 16) / float(0xFFFFFF)
    i = int(h * 6)
    f = h * 6 - i
    p, q, t = val * (1 - sat), val * (1 - f * sat), val * (1 - (1 - f) * sat)
    r, g, b = [(val, t, p), (q, val, p), (p, val, t), (p, q, val), (t, p, val), (val, p, q)][i % 6]
    return (int(r * 255), int(g * 255), int(b * 255))


def text_colour(c):
    return (20, 20, 20) if (0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2]) > 140 else (255, 255, 255)


def _fit(d, lines, w, h):
    """Largest font size (>= 8) at which the lines fit in w x h, or 0."""
    size = max(8, int(h / (len(lines) * 1.2)))
    while size >= 8:
        f = font(size)
        if max(d.textlength(l, font=f) for l in lines) <= w and size * 1.2 * len(lines) <= h:
            return size
        size -= 1
    return 0


def draw_label(d, box, text, fill):
    """Writes text centred in box (x0, y0, x1, y1): one or two lines, the layout with the largest font;
    words are cut short when nothing fits."""
    if not text:
        return
    x0, y0, x1, y1 = box
    w, h = (x1 - x0) * 0.94, y1 - y0
    layouts = [text.split("\n")]
    ws = text.split()
    if "\n" not in text and len(ws) > 1:
        for i in range(1, len(ws)):
            layouts.append([" ".join(ws[:i]), " ".join(ws[i:])])
    best, size = None, 0
    for lay in layouts:
        s = _fit(d, lay, w, h)
        if s > size:
            best, size = lay, s
    cut = 6
    while best is None and cut >= 1:
        lay = [" ".join(x[:cut] for x in l.split()) for l in layouts[0]]
        if len(lay) == 1 and len(lay[0].split()) > 1:
            parts = lay[0].split()
            lay = [" ".join(parts[:(len(parts) + 1) // 2]), " ".join(parts[(len(parts) + 1) // 2:])]
        size = _fit(d, lay, w, h)
        if size:
            best = lay
        cut -= 1
    if best is None:
        return
    f = font(size)
    lh = size * 1.2
    ty = y0 + (h - lh * len(best)) / 2
    for l in best:
        tw = d.textlength(l, font=f)
        d.text((x0 + ((x1 - x0) - tw) / 2, ty + (lh - size) / 2 - size * 0.1), l, font=f, fill=fill)
        ty += lh


PREFIXES = ["icon_menu_", "icon_mini_", "icon_big_", "icon_news_", "icon_", "engagement_", "button_", "bt_",
            "bg_", "event_", "emo_", "man_", "circle_"]
WORDS = {"close-circled": "X", "close_carosello": "X", "close_carosello_orange": "X", "red_no_x": "X",
         "close_industry_icon": "X", "big_plus": "+", "button_plus": "+", "plus_circle_normal": "+",
         "plus_icon_botton": "+", "button_plus_bg": "+", "button_plus_ok": "+OK", "minus_circle_normal": "-",
         "button_check": "OK", "green_v": "OK", "grey_v": "OK", "circle_v": "OK", "confirm_small_yellow": "OK",
         "check_bt": "", "check_bt_on": "OK", "radio_bt": "", "radio_bt_on": "ON", "toggle_on": "ON",
         "toggle_off": "OFF", "button_on": "ON", "button_off": "OFF", "button_trash": "DEL", "button_edit": "EDIT",
         "pencil": "EDIT", "button_share": "SHARE", "button_send_messages": "SEND", "send_icon": "SEND",
         "button_chat": "CHAT", "button_ban": "BAN", "button_accept_invite": "OK", "button_uplevel": "UP",
         "info_circle": "i", "info_power": "i", "guide_bt": "?", "star_faq": "?", "bt_setting": "SET",
         "bt_card": "ME", "bt_bell": "BELL", "bt_google": "G", "search_circle": "FIND",
         "search_player_icon": "FIND", "association_icon": "TEAM", "message": "MSG", "invite_user": "INV",
         "btn_geometry": "2D/3D", "gold_icon": "GOLD", "power_icon": "PWR", "power_icon_star": "PWR",
         "money_bag_icon": "$", "banconota": "$", "blink_coin": "$", "blink_gold": "GOLD", "research_cap": "RES",
         "bell_badge": "!", "hot": "HOT", "pacco_regalo": "GIFT", "razzo_1": "GO", "equal_icon": "=",
         "favourite_star": "*", "favourite_star_on": "*", "star_yellow": "*", "pollice_su": "YES",
         "pollice_giu": "NO", "cursor": "|", "fiocco": "BOW", "clock": "TIME", "clock_icon": "TIME",
         "selection": "SEL", "baloon": "...", "bt_donation": "GIVE $", "bt_donation_video": "VIDEO",
         "bt_donation_gold": "GIVE G", "mr_business_circle": "MR", "kingman_happy": "HAPPY", "kingman_sad": "SAD"}


def label_of(name):
    if name in WORDS:
        return WORDS[name]
    n = name
    for p in PREFIXES:
        if n.startswith(p) and len(n) > len(p):
            n = n[len(p):]
            break
    n = n.replace("-", " ").replace("_", " ").strip().upper()
    return n


# ---------------------------------------------------------------- shapes
SS = 3  # supersampling for smooth edges


def canvas(w, h):
    return Image.new("RGBA", (w * SS, h * SS), (0, 0, 0, 0))


def finish(img, w, h, text=None, tcol=None, box=None):
    img = img.resize((w, h), Image.LANCZOS)
    if text:
        d = ImageDraw.Draw(img)
        draw_label(d, box or (0, 0, w, h), text, tcol)
    return img


def shape_image(kind, w, h, colour, text="", alpha=255, direction="right", radius=None):
    """One filled shape: rrect, disc, triangle, hbar, vbar, diamond, none."""
    img = canvas(w, h)
    d = ImageDraw.Draw(img)
    c = tuple(colour) + (alpha,)
    W, H = w * SS, h * SS
    box = (0, 0, w, h)
    if kind == "rrect":
        r = (radius if radius is not None else min(w, h) // 4) * SS
        d.rounded_rectangle((0, 0, W - 1, H - 1), radius=r, fill=c)
        box = (w * 0.06, h * 0.1, w * 0.94, h * 0.9)
    elif kind == "disc":
        d.ellipse((0, 0, W - 1, H - 1), fill=c)
        box = (w * 0.15, h * 0.22, w * 0.85, h * 0.78)
    elif kind == "triangle":
        pts = {"right": [(0, 0), (W, H / 2), (0, H)], "left": [(W, 0), (0, H / 2), (W, H)],
               "up": [(0, H), (W / 2, 0), (W, H)], "down": [(0, 0), (W / 2, H), (W, 0)]}[direction]
        d.polygon(pts, fill=c)
        text = ""
    elif kind == "hbar":
        d.rectangle((0, H * 0.3, W, H * 0.7), fill=c)
        text = ""
    elif kind == "vbar":
        d.rectangle((W * 0.3, 0, W * 0.7, H), fill=c)
        text = ""
    elif kind == "diamond":
        d.polygon([(0, H / 2), (W / 2, 0), (W, H / 2), (W / 2, H)], fill=c)
        box = (w * 0.25, h * 0.25, w * 0.75, h * 0.75)
    return finish(img, w, h, text, text_colour(colour), box)


# ---------------------------------------------------------------- region specs
class R:
    def __init__(self, name, img, split=None, index=None):
        self.name, self.img, self.split, self.index = name, img, split, index


def outline_patch(name, size=48, split=16, width=4, radius=10):
    """A NinePatch the code tints with its text colour: a rounded frame over a faint fill."""
    img = canvas(size, size)
    d = ImageDraw.Draw(img)
    d.rounded_rectangle((0, 0, size * SS - 1, size * SS - 1), radius=radius * SS, fill=(255, 255, 255, 40),
                        outline=(255, 255, 255, 255), width=width * SS)
    return R(name, finish(img, size, size), (split,) * 4)


def patch(name, colour=None, size=48, split=16, alpha=255, radius=10, text=""):
    """A region used as a NinePatch: rounded rect with split values."""
    col = colour or keyword_colour(name) or NEUTRAL
    n = name.lower()
    if isinstance(size, tuple):
        w, h = size
        return R(name, shape_image("rrect", w, h, col, text, alpha, radius=radius), (split,) * 4)
    if "alpha" in n:
        alpha = 90
    if n == "black_alpha_bg":
        col, alpha = (0, 0, 0), 160
    if n == "transparent":
        return R(name, Image.new("RGBA", (size, size), (0, 0, 0, 0)), (split,) * 4)
    return R(name, shape_image("rrect", size, size, col, text, alpha, radius=radius), (split,) * 4)


def bar_patch(name, colour, w=48, h=24, split=(10, 10, 8, 8)):
    img = shape_image("rrect", w, h, colour, radius=h // 3)
    return R(name, img, split)


def plain(name, w=72, h=None, kind=None, colour=None, text=None, direction=None, alpha=255):
    h = h or w
    n = name.lower()
    col = colour or keyword_colour(n) or hash_colour(n)
    if kind is None:
        if "arrow" in n:
            kind = "triangle"
        elif n.startswith(("line_", "vertical_line", "separator")):
            kind = "hbar"
        elif n.startswith(("bg_", "button", "bt_", "btn_", "toggle", "tit_", "cta")) or n.endswith("_cta"):
            kind = "rrect"
        else:
            kind = "disc"
    if direction is None:
        direction = "right"
        for k in ("down", "up", "left", "right"):
            if k in n:
                direction = k
                break
        if "flipped" in n:
            direction = "left"
    if n.endswith("_on") or n == "button_on":
        col = colour or (60, 175, 80)
    elif n.endswith("_off") or n == "button_off":
        col = colour or (150, 150, 155)
    if text is None:
        text = label_of(name)
    return R(name, shape_image(kind, w, h, col, text, alpha, direction))


def words(s):
    return s.split()


# ---------------------------------------------------------------- atlas contents
ALL_SKIN_PATCHES = words("""bg_activation bg_added_border_blue bg_added_cornice bg_bank_loan_sub_tit bg_bank_loan_tit
bg_bottone_dark_green bg_carousel bg_carousel_orange bg_details_structure bg_fiscal_period
bg_halfrounded_innershad_neutro bg_header_border_green bg_header_score bg_incoming_chat bg_item_event_9
bg_item_score_alpha5 bg_item_score_alpha50 bg_item_structures bg_item_structures_green bg_item_structures_neutro
bg_label_darkgreen bg_lablel_alpha bg_outcoming_chat bg_profile bg_rect_inner_shadow_neutro bg_rect_neutro
bg_rect_shadow_neutro bg_rounded_shadow_neutro bg_tit_label_rounded_neutro black_alpha_bg bottom_bg_item_event_2
bottomslide_mainscreen_bg bottomslide_mainscreen_bg_flipped button_bg_listini_neutro_ON button_bg_listini_neutro_big
button_neutro_bg cta_neutra engagment_bg popup_bg_blue popup_bg_green popup_bg_green_blue popup_bg_green_light
popup_bg_grey popup_bg_light popup_bg_purple popup_bg_yellow popup_bg_yellow_neutro progress_bar_off progress_bar_on
progress_bar_prew rounded_border_neutro rounded_only_border_neutro scheda_bottom_bg scheda_center_bg scheda_top_bg
scroll_neutro search_scheda_bg_all_texts search_scheda_bg_text search_scheda_bg_white search_scheda_header_bg_text
separator_profile square_outline_white tab_label_bg_neutro tab_line_off tab_line_on text_field_black_rounded
text_field_not_editable_bg text_field_shadowed_full_neutro text_field_shadowed_neutro text_field_shadowed_neutro2
tit_carousel tit_carousel_orange top_bg_item_event_2 transparent vertical9Line""")

ALL_SKIN_PLAIN = words("""arrow-down arrow-up-circle-green arrow_bottomslide arrow_bottomslide_flipped
arrow_circle_big_right arrow_down_circle_red arrow_order arrow_tutorial_red arrow_variation_down arrow_variation_up
association_icon baloon banconota bank_noloan bell_badge bg_bottone_green38_rounded bg_gold_mine
bg_header_txt_tabella bg_label_light big_building big_factory big_plus bt_bell bt_card bt_google bt_setting
btn_geometry button_accept_invite button_ban button_chat button_check button_edit button_neutro_bg_noShadow
button_off button_on button_plus button_plus_bg button_plus_ok button_send_messages button_share button_sun_bg
button_trash button_uplevel cash_anim_star cash_anim_stars cash_stars check_bt check_bt_on circle_africa circle_asia
circle_dashboard circle_europe circle_locker circle_nord_america circle_profile circle_sud_america circle_v
circles_sell clock_icon close-circled close_carosello close_carosello_orange close_industry_icon coccarda
confirm_small_yellow cost_small_bluebg cursor earn_hour_bluebg empty_association empty_cart empty_messages
engagement_action_required engagement_communication engagement_megaphone engagement_next_goal engagement_setting
engagement_suggestion equal_icon event_association_big event_commerce_big event_daily_big event_market_big
event_mining_big event_real_estate_big event_special_structures_big event_spedizione_big event_trading_big
favourite_star favourite_star_on flag_icon fp_big_icon gear1 gear2 gold_icon green_v grey_v guide_bt hot icon_amount
icon_amount_fin icon_amount_rate icon_app_version icon_auction icon_base_asta icon_big_human-res icon_big_level
icon_big_marketing icon_big_marketing2 icon_big_prod icon_big_quality icon_big_quality2 icon_big_services
icon_building icon_cassa_association icon_cost_small icon_debit icon_earn_small icon_employee_small icon_industry
icon_infras icon_interessi icon_interest_rate icon_lock icon_max_ask icon_max_level icon_music icon_newspaper
icon_offerta_asta icon_power_small icon_prezzo_asta icon_price_auction icon_privacy icon_problems icon_rate
icon_registration icon_research icon_revenue_small icon_score icon_setting icon_sound_effect icon_stars icon_team
icon_trading icon_unit_hour_small icon_upgrade icon_menu_bell icon_menu_chat icon_menu_events icon_menu_global
icon_menu_group icon_menu_money icon_menu_potenziamento icon_menu_research icon_menu_soldi icon_menu_stars
icon_menu_structures icon_menu_trading icon_menu_velocizza icon_mini_circle_back icon_mini_flut icon_mini_industry
icon_mini_portfolio icon_mini_power icon_mini_rischio icon_mini_share icon_mini_share_fill icon_mini_timer
icon_mini_users icon_mini_win icon_mini_world info_circle info_power invite_user line_horizontal line_vertical
lingotti message minus_circle_normal money_bag_icon pacco_regalo pencil pergamena plus_circle_normal plus_icon_botton
pollice_giu pollice_su power_icon power_icon_star radio_bt radio_bt_on razzo_1 red_no_x search_circle
search_player_icon selection send_icon separator_structures separator_structures_arrow slim_arrow_down slim_arrow_up
star_faq star_yellow structure_max_lev switch_arrow target_icon target_small_blue target_small_brown team_group_icon
team_small_bluebg toggle_off toggle_on transaction_action vertical_line_separator_tit_dialog""")

# Sizes (width, height) for plain regions that are not the default 72x72 icon.
PLAIN_SIZES = {"bt_bell": 110, "bt_card": 110, "bt_google": 110, "bt_setting": 110, "message": 110,
               "search_player_icon": 110, "association_icon": 110, "bg_bottone_green38_rounded": 130,
               "btn_geometry": (150, 90), "gear1": 90, "gear2": 64, "bell_badge": 36, "cursor": (8, 48),
               "baloon": (160, 100), "circle_profile": 130, "empty_association": 200, "empty_cart": 200,
               "empty_messages": 200, "fp_big_icon": 150, "big_building": 150, "big_factory": 150,
               "big_plus": 120, "coccarda": 110, "pergamena": 110, "lingotti": 110, "banconota": 110,
               "pacco_regalo": 110, "razzo_1": 110, "bank_noloan": 200, "bg_gold_mine": (300, 160),
               "bg_header_txt_tabella": (240, 60), "bg_label_light": (200, 60), "button_neutro_bg_noShadow": (300, 110),
               "button_sun_bg": (300, 110), "button_off": (120, 60), "button_on": (120, 60),
               "toggle_off": (120, 60), "toggle_on": (120, 60), "line_horizontal": (120, 6),
               "line_vertical": (6, 120), "vertical_line_separator_tit_dialog": (6, 80),
               "separator_structures": (300, 8), "separator_structures_arrow": (40, 30),
               "check_bt": 56, "check_bt_on": 56, "radio_bt": 56, "radio_bt_on": 56, "selection": 120,
               "circle_dashboard": 120, "circle_locker": 100, "circles_sell": 100, "structure_max_lev": 100,
               "cash_anim_star": 60, "cash_anim_stars": 90, "cash_stars": 90, "hot": 80,
               "switch_arrow": 60, "transaction_action": 90, "button_uplevel": 100}
for _n in ["circle_africa", "circle_asia", "circle_europe", "circle_nord_america", "circle_sud_america"]:
    PLAIN_SIZES[_n] = 100
PLAIN_KINDS = {"line_vertical": "vbar", "vertical_line_separator_tit_dialog": "vbar", "circle_v": "disc",
               "circle_profile": "disc", "check_bt": "disc", "check_bt_on": "disc", "radio_bt": "disc",
               "radio_bt_on": "disc", "bg_bottone_green38_rounded": "rrect", "cursor": "rrect",
               "separator_structures_arrow": "triangle", "switch_arrow": "triangle",
               "bg_label_light": "rrect", "circles_sell": "disc", "close_carosello_orange": "disc",
               "selection": "rrect", "baloon": "rrect"}
PLAIN_COLOURS = {"circle_profile": (238, 238, 238), "bg_label_light": (242, 238, 220),
                 "favourite_star": (170, 170, 170), "favourite_star_on": (240, 200, 40), "check_bt": (200, 200, 200),
                 "check_bt_on": (60, 175, 80), "radio_bt": (200, 200, 200), "radio_bt_on": (60, 175, 80),
                 "button_neutro_bg_noShadow": NEUTRAL, "button_sun_bg": (250, 205, 60), "selection": (255, 255, 255),
                 "bg_bottone_green38_rounded": (60, 165, 80), "gear1": (110, 110, 120), "gear2": (140, 140, 150),
                 "transaction_action": (55, 110, 205)}
PATCH_COLOURS = {"engagment_bg": (250, 245, 225),
                 "progress_bar_off": (90, 90, 95), "progress_bar_on": (60, 175, 80), "progress_bar_prew": (160, 220, 160),
                 "tab_line_off": (170, 170, 170), "tab_line_on": (60, 175, 80), "text_field_black_rounded": (35, 35, 40),
                 "text_field_not_editable_bg": (205, 205, 205), "square_outline_white": (40, 55, 85),
                 "bg_incoming_chat": (245, 245, 245), "bg_outcoming_chat": (175, 225, 175),
                 "bottomslide_mainscreen_bg": (40, 90, 70), "bottomslide_mainscreen_bg_flipped": (40, 90, 70),
                 "scheda_top_bg": (70, 120, 200), "scheda_center_bg": (240, 240, 235), "scheda_bottom_bg": (210, 210, 200),
                 "bg_header_score": (55, 110, 205), "bg_profile": (120, 170, 220), "bg_fiscal_period": (240, 220, 170),
                 "bg_activation": (240, 236, 215), "tit_carousel": (60, 165, 80), "tit_carousel_orange": (240, 135, 40),
                 "bg_carousel": (215, 235, 215), "bg_carousel_orange": (250, 225, 195)}


def all_skin():
    regs = []
    for n in ALL_SKIN_PATCHES:
        if n in ("separator_profile", "vertical9Line"):
            regs.append(bar_patch(n, (150, 150, 155), 24, 24, (8, 8, 8, 8)))
        elif n.startswith(("progress_bar", "tab_line")):
            regs.append(bar_patch(n, PATCH_COLOURS[n]))
        elif n in ("text_field_shadowed_neutro", "text_field_shadowed_neutro2"):
            regs.append(outline_patch(n))
        elif n == "button_neutro_bg":   # also a plain button background: its size is the button's least size
            regs.append(patch(n, NEUTRAL, (300, 110), 24, radius=24))
        elif n == "bg_header_border_green":   # FiscalPeriodScheda pulls its panel 50 up over the header's foot
            regs.append(R(n, shape_image("rrect", 48, 96, keyword_colour(n), radius=10), (16, 16, 16, 64)))
        elif n == "cta_neutra":
            regs.append(patch(n, (30, 100, 60), (96, 96), 24, radius=24))
        else:
            regs.append(patch(n, PATCH_COLOURS.get(n)))
    for n in ALL_SKIN_PLAIN:
        s = PLAIN_SIZES.get(n, 150 if ("_big" in n or n.startswith("big_")) else 72)
        w, h = (s, s) if isinstance(s, int) else s
        regs.append(plain(n, w, h, PLAIN_KINDS.get(n), PLAIN_COLOURS.get(n)))
    for i in range(1, 14):  # "bonus" + bonusType 1..12, bonus13 for the ad bonus
        regs.append(plain("bonus%d" % i, 120, text="BONUS\n%d" % i, kind="rrect"))
    return regs


def localized():
    regs = []
    ribbons = {"ribbon_bank": "BANK", "ribbon_mine": "MINE", "ribbon_manage_industry": "FACTORIES",
               "ribbon_manage_building": "BUILDINGS", "ribbon_inventory": "INVENTORY", "ribbon_research": "RESEARCH",
               "ribbon_events": "EVENTS", "ribbon_headquarter": "HQ", "ribbon_trading": "MARKET",
               "ribbon_real_estate": "REAL ESTATE", "ribbon_expedition": "EXPEDITION"}
    for n, t in ribbons.items():
        regs.append(R(n, shape_image("rrect", 300, 70, (200, 50, 60), t)))
    ctas = {"bonus_cta": "BONUS", "offers_cta": "OFFERS", "order_cta": "ORDER", "reduce_cta": "REDUCE",
            "partecipate_cta": "JOIN"}
    for n, t in ctas.items():
        regs.append(R(n, shape_image("rrect", 220, 80, (240, 135, 40), t)))
    regs.append(R("newspaper_header", shape_image("rrect", 600, 90, (60, 60, 60), "NEWSPAPER")))
    regs.append(R("newspaper_header_title", shape_image("rrect", 500, 70, (245, 240, 225), "HEADLINES")))
    return regs


def dialog():
    regs = [patch("celebration_bg", (40, 140, 140)), patch("celebration_top_slim", (240, 135, 40)),
            patch("celebration_top", (240, 135, 40)),
            patch("mr_business_message", (245, 245, 245)),
            plain("mr_business_circle", 200, colour=(55, 110, 205))]
    for n, c in (("emo_broken", (150, 150, 155)), ("emo_banned", (210, 55, 55)), ("emo_upgrade", (60, 165, 80)),
                 ("emo_connection", (240, 135, 40))):
        regs.append(plain(n, 160, colour=c))
    for n, t in (("structure_1_4_1_3", "NAVY\nINDUSTRY"), ("structure_1_4_2_3", "AIR\nINDUSTRY"),
                 ("airport", "AIRPORT"), ("stadium", "STADIUM"), ("mine_building", "MINE")):
        regs.append(R(n, shape_image("rrect", 320, 220, (120, 130, 150), t)))
    return regs


SECTORS = range(1, 21)   # sector_<n>: the index config's sectors must stay inside 1..20
AREAS = range(1, 6)      # area_<n>: geo areas 1..5


def section_icons():
    regs = [plain("ipo", 90, colour=(55, 110, 205), text="IPO"), plain("structure_special", 90, text="SPEC")]
    for i in range(1, 5):
        regs.append(plain("idIndustrytype_%d" % i, 90, text="IND\n%d" % i, colour=(90, 110, 160)))
        regs.append(plain("buildingtype_%d" % i, 90, text="BLD\n%d" % i, colour=(170, 120, 80)))
    for i in SECTORS:
        regs.append(plain("sector_%d" % i, 64, kind="rrect", text="S%d" % i, colour=(250, 250, 250)))
    for i, c in zip(AREAS, [(210, 150, 60), (200, 80, 80), (70, 130, 200), (80, 170, 90), (150, 90, 180)]):
        regs.append(plain("area_%d" % i, 100, kind="disc", text="", colour=c))
    for n in words("""research cerca_giocatore trading trading_structure_icon bank associations notification event
                    settings trading_strutture inventory balance_sheet messaggi gestione_fabbriche gestione_edifici
                    icon_beer"""):
        regs.append(plain(n, 90, colour=(250, 250, 250)))
    return regs


def avatars():
    regs = []
    for i in range(1, 36):
        regs.append(plain("av%d" % i, 128, kind="disc", text="A%d" % i, colour=hash_colour("av%d" % i, 0.5, 0.85)))
    for i in range(1, 17):
        regs.append(plain("stemma_%d" % i, 128, kind="rrect", text="S%d" % i,
                          colour=hash_colour("stemma%d" % i, 0.65, 0.7)))
    return regs


def add_on_map():
    return [plain("blink_coin", 90, colour=(235, 195, 45)), plain("blink_gold", 90, colour=(225, 160, 20)),
            plain("research_cap", 90, colour=(135, 75, 175)),
            plain("red_arrow_prospect", 60, 80, kind="triangle", direction="down", colour=(210, 55, 55)),
            R("resident_highlight", shape_image("diamond", 176, 88, (255, 255, 120), "", 150))]


CARS = ["car%d" % i for i in range(1, 11)] + ["van1", "van2", "limousine", "rider", "bus", "minibus", "big_boat",
                                              "scafo_6", "scafo_7", "scafo_9", "scafo_12", "jacht_11", "vela_1",
                                              "vela_2", "vela_3", "vela_4", "vela_8"]


def cars():
    regs = []
    for c in CARS:
        col = hash_colour(c, 0.7, 0.85)
        boat = c.startswith(("scafo", "jacht", "vela", "big_boat"))
        w, h = (96, 56) if c == "big_boat" else (56, 36) if boat else (40, 28)
        short = c.replace("car", "C").replace("van", "V").replace("scafo_", "B").replace("vela_", "S")
        short = {"limousine": "LIM", "rider": "R", "bus": "BUS", "minibus": "MB", "big_boat": "SHIP",
                 "jacht_11": "Y11"}.get(c, short)
        for d in ("down_r", "down_l", "up_r", "up_l"):
            regs.append(R("%s_%s" % (c, d), shape_image("rrect", w, h, col, short)))
    for i in range(3):
        regs.append(R("big_boat_trace", shape_image("disc", 48 + 8 * i, 24, (255, 255, 255), "", 110), index=i))
    regs.append(R("point", shape_image("disc", 8, 8, (255, 0, 0))))
    return regs


STORE_SKUS = ["gold_0%d" % i for i in range(1, 7)] + ["cash_0%d" % i for i in range(1, 7)] + \
             ["special_0%d" % i for i in range(1, 4)]


def store():
    regs = [patch("contenitore_esterno", (70, 120, 200)), patch("cornice_store", (235, 195, 45)),
            patch("scheda_store", (45, 60, 90)), patch("scheda_store_special_offert", (105, 45, 60)),
            R("bg_presents_1", shape_image("rrect", 300, 200, (200, 60, 90), "GIFTS")),
            R("bg_presents_2", shape_image("rrect", 300, 200, (60, 90, 200), "GIFTS")),
            plain("fiocco", 80, colour=(210, 55, 55))]
    for s in STORE_SKUS:
        col = (225, 180, 35) if s.startswith("gold") else (60, 165, 80) if s.startswith("cash") else (135, 75, 175)
        regs.append(plain(s, 150, colour=col, text=s.replace("_0", "\n").upper()))
    return regs


def trading():
    return [patch("bg_newspaper", (245, 240, 225)), R("colon_newspaper", shape_image("vbar", 8, 200, (60, 60, 60))),
            plain("icon_news_world", 90, colour=(55, 110, 205), text="WORLD"),
            plain("icon_news_certificate", 90, colour=(225, 180, 35), text="CERT"),
            plain("icon_news_industry", 90, colour=(120, 130, 150), text="IND")]


def tutorial():
    regs = [patch("bg_tutorial", (250, 250, 240))]
    for n in words("man_1 man_2 man_3 man_house man_increase man_build man_calculator man_graph man_desk "
                   "kingman_happy kingman_sad"):
        regs.append(R(n, shape_image("rrect", 220, 320, hash_colour(n, 0.45, 0.8), "MAN\n" + label_of(n),
                                     radius=60)))
    for i in range(4):
        regs.append(R("shade_pulsante_%d" % i, shape_image("rrect", 240, 96, (255, 255, 255), "", 60 + 40 * i)))
    return regs


RESEARCH_TYPES = range(1, 8)
RESEARCH_IDS = range(1, 15)   # research 15 uses cert_bronzo / cert_argento / cert_oro


def research():
    regs = [plain("bg_circle_research_done", 130, colour=(60, 175, 80), text=""),
            plain("bg_circle_research_available", 130, colour=(235, 195, 45), text=""),
            plain("bg_circle_research_off", 130, colour=(150, 150, 155), text=""),
            patch("transparent"), patch("tree_item_bg_text", (245, 245, 240)), bar_patch("avanzamento", (60, 175, 80)),
            plain("cert_bronzo", 100, text="CERT\n1"), plain("cert_argento", 100, text="CERT\n2"),
            plain("cert_oro", 100, text="CERT\n3")]
    lines = canvas(1800, 560)
    d = ImageDraw.Draw(lines)
    for y in (135, 385, 620):  # the three rows TreeSearch lays its icons on
        d.rectangle((0, (y - 3) * SS, 1800 * SS, (y + 3) * SS), fill=(180, 180, 190, 255))
    regs.append(R("tree_lines", finish(lines, 1800, 560)))
    for t in RESEARCH_TYPES:
        for r in RESEARCH_IDS:
            regs.append(plain("research_%d_%d" % (t, r), 96, colour=hash_colour("rt%d" % t, 0.5, 0.75),
                              text="R%d\n%d" % (t, r)))
    return regs


def spedizioni():
    return [plain("clock", 90), plain("coin_group", 110, text="$$$", colour=(235, 195, 45)),
            plain("stars_group", 110, text="***", colour=(240, 200, 40)), plain("cassaforte", 130, text="SAFE"),
            plain("bt_donation", 200, 80, kind="rrect", colour=(60, 165, 80)),
            plain("bt_donation_video", 200, 80, kind="rrect", colour=(55, 110, 205)),
            plain("bt_donation_gold", 200, 80, kind="rrect", colour=(225, 180, 35)),
            plain("target_big", 160, text="TARGET"),
            bar_patch("progressV_off", (90, 90, 95), 24, 48, (8, 8, 10, 10)),
            bar_patch("progressV_on", (60, 175, 80), 24, 48, (8, 8, 10, 10)),
            bar_patch("progressV_prew", (160, 220, 160), 24, 48, (8, 8, 10, 10))]


EVENT_TYPES = range(1, 10)
EVENT_PACKS = range(0, 9)   # position 1..3, then 4 (4..10), 5, 6, 7, 8; 0 for an unranked position


def events():
    regs = []
    for t in EVENT_TYPES:
        for p in EVENT_PACKS:
            regs.append(plain("event_pack_%d_%d" % (t, p), 100, kind="rrect", text="PACK\n%d-%d" % (t, p),
                              colour=hash_colour("ev%d" % p, 0.5, 0.85)))
    return regs


def login_screen():
    # bg_login is shown as an Image at its own size: a panel behind the login form
    return [patch("bg_blu", (55, 110, 205)), patch("bg_login", (240, 240, 235), (1600, 900), 40, radius=40),
            plain("bt_google", 420, 100, kind="rrect", colour=(215, 70, 60), text="GOOGLE")]


def animated_buttons():
    return [R("shade_pulsante_%d" % i, shape_image("rrect", 240, 96, (255, 255, 255), "", 60 + 40 * i))
            for i in range(4)]


# Structures (carousel previews and map models). The stand-in server's structuresCfg must stay inside:
RESIDENT_BUILDING_TYPES = (1, 2, 4)   # type 2, buildingType, codBuilding 1..5
ORDINARY_INDUSTRY_TYPES = (1, 2)      # type 1, idIndustryType, idIndustry 1..5
SPECIAL_INDUSTRY_TYPE = 3             # type 1, idIndustryType 3, idIndustry 1..8
CODES = range(1, 6)
SPECIAL_CODES = range(1, 9)
KIND_COLOUR = {"R": (205, 150, 95), "RR": (190, 120, 150), "F": (95, 135, 190), "SP": (150, 90, 190)}


def structure_names():
    res = ["structure_2_%d_%d_3" % (b, c) for b in RESIDENT_BUILDING_TYPES for c in CODES]
    ordi = ["structure_1_%d_%d_3" % (t, i) for t in ORDINARY_INDUSTRY_TYPES for i in CODES]
    spec = ["structure_1_%d_%d_3" % (SPECIAL_INDUSTRY_TYPE, i) for i in SPECIAL_CODES]
    return res, ordi, spec


def short_structure(name):
    p = name.split("_")
    kind = "F" if p[1] == "1" and p[2] != "3" else "SP" if p[1] == "1" else "R"
    if name.endswith("_r"):
        kind = "RR"
    return kind, "%s %s-%s" % (kind, p[2], p[3])


def preview(name):
    kind, text = short_structure(name)
    return R(name, shape_image("rrect", 240, 180, KIND_COLOUR[kind], text))


# ---------------------------------------------------------------- atlas packing and writing
def pack(regions, max_w=2048, pad=2):
    regions = sorted(regions, key=lambda r: (-r.img.size[1], r.name))
    width = 256
    need = max(r.img.size[0] for r in regions) + 2 * pad
    while width < need:
        width *= 2
    area = sum((r.img.size[0] + pad) * (r.img.size[1] + pad) for r in regions)
    while width < max_w and area > width * width * 0.75:
        width *= 2
    pages, x, y, shelf = [[]], pad, pad, 0
    for r in regions:
        w, h = r.img.size
        if x + w + pad > width:
            x, y, shelf = pad, y + shelf + pad, 0
        if y + h + pad > max_w:
            pages.append([])
            x, y, shelf = pad, pad, 0
        pages[-1].append((r, x, y))
        x += w + pad
        shelf = max(shelf, h)
    return width, pages


def write_atlas(path, regions, page_base=None):
    """Writes <path>.atlas and its page PNGs; full region names, split on patches, index on frames."""
    width, pages = pack(regions)
    base = page_base or os.path.basename(path)
    text = []
    for pi, page in enumerate(pages):
        height = 1
        while height < max(y + r.img.size[1] + 2 for r, x, y in page):
            height *= 2
        img = Image.new("RGBA", (width, height), (0, 0, 0, 0))
        for r, x, y in page:
            img.paste(r.img, (x, y))
        png = base + (".png" if pi == 0 else "%d.png" % (pi + 1))
        save_png(img, os.path.join(os.path.dirname(path), png))
        text.append("%s\nsize:%d,%d\nfilter:Linear,Linear\n" % (png, width, height))
        for r, x, y in sorted(page, key=lambda e: e[0].name):
            text.append("%s\nbounds:%d,%d,%d,%d\n" % (r.name, x, y, r.img.size[0], r.img.size[1]))
            if r.split:
                text.append("split:%d,%d,%d,%d\n" % r.split)
            if r.index is not None:
                text.append("index:%d\n" % r.index)
        text.append("\n")
    with open(out(path + ".atlas"), "w") as f:
        f.write("".join(text))


# ---------------------------------------------------------------- the Tiled map
MAP_W = MAP_H = 256


def lot_list():
    """The clickable lots exactly as AreeMapsManager computes them: (kind, x, y, sizeX, sizeY, level)."""
    lots = []
    fromright = -15
    for f in range(8):
        level = f - 1
        fromright += 7
        if f % 2 == 0:
            fromright += 8
        for col in range(16):
            level = level + 1 if level < 22 else 0
            yrif = 4 * col + (8 if col >= 8 else 0)
            lots.append(("resident", 55 + fromright, 119 - yrif, 7, 4, level))
    fromright = -7
    for f in range(2):
        level = f - 1
        fromright += 7
        if f % 2 == 0:
            fromright += 8
        for col in range(8):
            level += 1
            lots.append(("resident_rotated", 98 + 4 * col, 224 - fromright, 4, 7, level))
    for r in range(2):
        level = r + 7
        for c in range(4):
            level += 1
            lots.append(("special", 186 + 9 * c, 160 - 12 * r, 8, 10, level))
    for r in range(7):
        yrif = 10 * r + (2 if r > 4 else 0)
        level = r - 1
        for c in range(4):
            level += 1
            lots.append(("ordinary", 150 + 8 * c, 206 - yrif, 8, 8, level))
    return lots


# Fixed buildings (AreeMapsManager): (label, corner x, corner y, sizeX, sizeY, tap strip height in cells).
# The airport's 141 cells are cut at the map's edge. Drawn as tile objects of the "edifici" layer.
FIXED = [("TRADING\nSTRUCTURES", 68, 168, 5, 11, 24), ("INVENTORY", 65, 152, 11, 10, 0),
         ("TEAM\nEXPEDITION", 39, 171, 15, 11, 0), ("RESEARCH", 79, 152, 12, 10, 0),
         ("MARKET", 84, 168, 6, 10, 19), ("HQ", 68, 132, 8, 10, 22), ("EVENTS", 83, 133, 10, 11, 15),
         ("FACTORIES", 112, 152, 7, 7, 31), ("MINE", 128, 149, 8, 9, 8), ("REAL\nESTATE", 111, 137, 9, 11, 26),
         ("BANK", 126, 134, 8, 11, 8), ("AIRPORT", 230, 110, 26, 40, 0), ("NAVY\nINDUSTRY", 190, 112, 16, 21, 10),
         ("AIR\nINDUSTRY", 208, 112, 16, 23, 0), ("STADIUM", 10, 106, 30, 38, 0)]
FIXED_COLOUR = (120, 130, 150)


def prism(sx, sy, height):
    """Screen outline (y up, from the corner cell's origin) of a lot of sx x sy cells raised by height px,
    on the cells that World3dMap.tap picks (mapPointFromScreen)."""
    L, T, B, Rt = (0, 0), (16 * sy, 8 * sy), (16 * sx, -8 * sx), (16 * (sx + sy), 8 * (sy - sx))
    if height <= 0:
        return [L, B, Rt, T]
    return [L, B, Rt, (Rt[0], Rt[1] + height), (T[0], T[1] + height), (L[0], L[1] + height)]


def block_for(sx, sy, height):
    """Block w x h tiles (32 px) and corner row k so that the model drawn by TilesStructureModel covers
    the outline: tile (r, c) lands at screen (32c, 32(k - r)) from the corner."""
    w = int(math.ceil(16.0 * (sx + sy) / 32))
    k = int(math.ceil((8 * sy + height) / 32.0)) - 1
    h = k + 1 + int(math.ceil(8.0 * sx / 32))
    return w, h, k


def roof_box(sx, sy, height):
    """Label box (centre x, centre y, width, height; screen y up) on the top face of a raised lot."""
    return (8 * (sx + sy), 4 * (sy - sx) + height, 7.0 * (sx + sy), min(44, 3.2 * (sx + sy)))


def draw_outline(img, ox, oy, k, pts, colour, text, alpha=255, box=None):
    """Draws the outline into img at block origin (ox, oy) px; screen y up -> image y down."""
    top = 32 * (k + 1)
    big = Image.new("RGBA", (img.size[0] * SS, img.size[1] * SS), (0, 0, 0, 0))
    d = ImageDraw.Draw(big)
    d.polygon([((ox + x) * SS, (oy + top - y) * SS) for x, y in pts], fill=tuple(colour) + (alpha,))
    small = big.resize(img.size, Image.LANCZOS)
    img.alpha_composite(small)
    if text and box:
        cx, cy, bw, bh = box
        cy = top - cy
        draw_label(ImageDraw.Draw(img), (ox + cx - bw / 2, oy + cy - bh / 2, ox + cx + bw / 2, oy + cy + bh / 2),
                   text, text_colour(colour))


LOT_SIZE = {"resident": (7, 4), "resident_rotated": (4, 7), "ordinary": (8, 8), "special": (8, 10)}
LOT_HEIGHT = {"resident": 24, "resident_rotated": 24, "ordinary": 40, "special": 48}


class Tileset:
    def __init__(self, name, width):
        self.name, self.cols, self.rows = name, width // 32, 0
        self.models = []      # (local id, name, w, h, k)
        self.transparent = set()
        self.parts = []       # (row, image)

    def add_model(self, name, lot_kind, flat, text, colour):
        sx, sy = LOT_SIZE[lot_kind]
        height = 0 if flat else LOT_HEIGHT[lot_kind]
        w, h, k = block_for(sx, sy, LOT_HEIGHT[lot_kind])   # same block for flat and raised models
        assert w <= self.cols
        img = Image.new("RGBA", (w * 32, h * 32), (0, 0, 0, 0))
        draw_outline(img, 0, 0, k, prism(sx, sy, height), colour, text, 255 if not flat else 170,
                     roof_box(sx, sy, height))
        row0 = self.rows
        for r in range(h):
            for c in range(w):
                if img.crop((c * 32, r * 32, c * 32 + 32, r * 32 + 32)).getbbox() is None:
                    self.transparent.add((row0 + r) * self.cols + c)
        self.models.append((row0 * self.cols, name, w, h, k))
        self.parts.append((row0, img))
        self.rows += h

    def image(self):
        img = Image.new("RGBA", (self.cols * 32, max(1, self.rows) * 32), (0, 0, 0, 0))
        for row, part in self.parts:
            img.paste(part, (0, row * 32))
        return img


def layer_data(cells):
    """cells: dict (x, y) in the layer's own coordinates (y up, as TiledMapTileLayer.getCell) -> gid."""
    raw = bytearray(MAP_W * MAP_H * 4)
    for (x, y), gid in cells.items():
        struct.pack_into("<I", raw, ((MAP_H - 1 - y) * MAP_W + x) * 4, gid)
    return base64.b64encode(zlib.compress(bytes(raw), 9)).decode()


def make_map():
    res, ordi, spec = structure_names()
    sets = [Tileset("structure_resident", 256), Tileset("structure_resident2", 256),
            Tileset("structure_resident_rotated2", 256), Tileset("structure_resident_rotated", 256),
            Tileset("structure_ordinary_l3", 256), Tileset("structure_special_l3", 512)]
    by = {t.name: t for t in sets}
    for n in res:
        t = by["structure_resident2" if n.startswith("structure_2_4_") else "structure_resident"]
        t.add_model(n, "resident", False, short_structure(n)[1], KIND_COLOUR["R"])
        t = by["structure_resident_rotated2" if n.startswith("structure_2_4_") else "structure_resident_rotated"]
        t.add_model(n + "_r", "resident_rotated", False, short_structure(n + "_r")[1], KIND_COLOUR["RR"])
    for n in ordi:
        by["structure_ordinary_l3"].add_model(n, "ordinary", False, short_structure(n)[1], KIND_COLOUR["F"])
    for n in spec:
        by["structure_special_l3"].add_model(n, "special", False, short_structure(n)[1], KIND_COLOUR["SP"])
    by["structure_resident2"].add_model("neutro_resident", "resident", True, "", (235, 225, 200))
    by["structure_resident2"].add_model("neutro_resident_highlight", "resident", True, "", (255, 250, 150))
    by["structure_resident_rotated2"].add_model("neutro_resident_rotated", "resident_rotated", True, "",
                                               (235, 215, 225))
    by["structure_ordinary_l3"].add_model("neutro_factory", "ordinary", True, "", (210, 220, 235))
    by["structure_special_l3"].add_model("neutro_factory_special", "special", True, "", (225, 210, 235))

    # utils_map: ground tiles (a diamond in the lower half; the tileset offset puts it on the picked cell)
    grounds = [("grass", (150, 200, 120)), ("resident", (225, 205, 160)), ("resident_rotated", (225, 190, 205)),
               ("ordinary", (185, 200, 225)), ("special", (210, 190, 230)), ("fixed", (175, 175, 185))]
    utils = Image.new("RGBA", (512, 32), (0, 0, 0, 0))
    d = ImageDraw.Draw(utils)
    for i, (_, col) in enumerate(grounds):
        x = i * 32
        d.polygon([(x - 1, 24), (x + 16, 15), (x + 32, 24), (x + 16, 32)], fill=col + (255,))

    xml = ['<?xml version="1.0" encoding="UTF-8"?>\n<map version="1.10" orientation="isometric" '
           'renderorder="right-down" width="%d" height="%d" tilewidth="32" tileheight="16" infinite="0">\n'
           % (MAP_W, MAP_H)]
    first = 1
    firstgid = {}
    for t in sets:
        save_png(t.image(), "map/tilesets/%s.png" % t.name)
        firstgid[t.name] = first
        count = t.cols * max(1, t.rows)
        xml.append(' <tileset firstgid="%d" name="%s" tilewidth="32" tileheight="32" tilecount="%d" columns="%d">\n'
                   '  <image source="tilesets/%s.png" width="%d" height="%d"/>\n'
                   % (first, t.name, count, t.cols, t.name, t.cols * 32, max(1, t.rows) * 32))
        for tid, name, w, h, k in t.models:
            xml.append('  <tile id="%d"><properties><property name="1_imageName" value="%s"/>'
                       '<property name="2_width" type="int" value="%d"/><property name="3_height" type="int" '
                       'value="%d"/><property name="4_corner" type="int" value="%d"/></properties></tile>\n'
                       % (tid, name, w, h, k))
        for tid in sorted(t.transparent):
            xml.append('  <tile id="%d" type="transparent"/>\n' % tid)
        xml.append(' </tileset>\n')
        first += count
    save_png(utils, "map/tilesets/utils_map.png")
    firstgid["utils_map"] = first
    xml.append(' <tileset firstgid="%d" name="utils_map" tilewidth="32" tileheight="32" tilecount="16" columns="16">\n'
               '  <tileoffset x="0" y="8"/>\n  <image source="tilesets/utils_map.png" width="512" height="32"/>\n'
               ' </tileset>\n' % first)
    first += 16
    # fixed buildings: one image per building, placed as tile objects
    firstgid["fixed_buildings"] = first
    objects = []
    tiles = []
    maxw = maxh = 0
    order = sorted(FIXED, key=lambda f: -(8 * (f[2] - f[1]) + 4 * (f[4] - f[3])))   # back to front
    for i, (text, x0, y0, sx, sy, vert) in enumerate(order):
        height = 96 if sx * sy < 400 else 48
        pts = prism(sx, sy, height)
        minx, maxx = min(p[0] for p in pts), max(p[0] for p in pts)
        miny, maxy = min(p[1] for p in pts), max(p[1] for p in pts)
        w, h = int(maxx - minx), int(maxy - miny)
        img = Image.new("RGBA", (w, h), (0, 0, 0, 0))
        draw_outline(img, -minx, maxy - 32, 0, pts, FIXED_COLOUR, text, 255, roof_box(sx, sy, height))
        fname = "fixed_%02d.png" % (i + 1)
        save_png(img, "map/tilesets/" + fname)
        tiles.append('  <tile id="%d"><image width="%d" height="%d" source="tilesets/%s"/></tile>\n'
                     % (i, w, h, fname))
        maxw, maxh = max(maxw, w), max(maxh, h)
        # world position of the image's bottom-left corner; the loader flips y against 256 * 16 px
        wx, wy = 16 * (x0 + y0) + minx, 8 * (y0 - x0) + miny
        objects.append('  <object id="%d" gid="%d" x="%d" y="%d" width="%d" height="%d"/>\n'
                       % (i + 1, first + i, wx, MAP_H * 16 - wy, w, h))
    xml.append(' <tileset firstgid="%d" name="fixed_buildings" tilewidth="%d" tileheight="%d" tilecount="%d" '
               'columns="0">\n  <grid orientation="orthogonal" width="1" height="1"/>\n%s </tileset>\n'
               % (first, maxw, maxh, len(FIXED), "".join(tiles)))

    # ground layer: grass everywhere, lot cells coloured by kind
    g = firstgid["utils_map"]
    ground = {(x, y): g for x in range(MAP_W) for y in range(MAP_H)}
    kinds = {"resident": 1, "resident_rotated": 2, "ordinary": 3, "special": 4}
    for kind, x0, y0, sx, sy, level in lot_list():
        for x in range(x0, x0 + sx):
            for y in range(y0, y0 + sy):
                ground[(x, y)] = g + kinds[kind]
    for text, x0, y0, sx, sy, vert in FIXED:
        for x in range(x0, min(MAP_W, x0 + sx)):
            for y in range(y0, min(MAP_H, y0 + sy)):
                ground[(x, y)] = g + 5
    lid = [1]

    def tile_layer(name, cells):
        xml.append(' <layer id="%d" name="%s" width="%d" height="%d">\n  <data encoding="base64" compression="zlib">'
                   '%s</data>\n </layer>\n' % (lid[0], name, MAP_W, MAP_H, layer_data(cells)))
        lid[0] += 1

    tile_layer("terreno", ground)
    xml.append(' <objectgroup id="%d" name="edifici">\n%s </objectgroup>\n' % (lid[0], "".join(objects)))
    lid[0] += 1
    xml.append(' <objectgroup id="%d" name="cars"/>\n' % lid[0])
    lid[0] += 1
    for i in range(23):
        tile_layer("strutture_%d" % i, {})
    xml.append(' <objectgroup id="%d" name="overlay"/>\n</map>\n' % lid[0])
    with open(out("map/map_256tiles_sized32x16.tmx"), "w") as f:
        f.write("".join(xml))


# ---------------------------------------------------------------- sounds, particles, fonts, textures
def write_wav(path, freqs, seconds=0.25, rate=22050):
    n = int(seconds * rate)
    frames = bytearray()
    for i in range(n):
        t = i / float(rate)
        f = freqs[min(len(freqs) - 1, int(t / seconds * len(freqs)))]
        env = min(1.0, (n - i) / (rate * 0.05), i / (rate * 0.005))
        frames += struct.pack("<h", int(9000 * env * math.sin(2 * math.pi * f * t)))
    w = wave.open(out(path), "wb")
    w.setnchannels(1)
    w.setsampwidth(2)
    w.setframerate(rate)
    w.writeframes(bytes(frames))
    w.close()


SOUNDS = {"coins": [1200, 1600], "building": [300, 200], "cash": [900, 1300, 1700], "notification": [880, 660],
          "tapButton": [1000], "powerCelebration": [523, 659, 784, 1046], "mechanical_item": [220, 180, 220],
          "hehehe": [600, 500, 600, 500], "acceleration": [300, 500, 700, 900]}

PARTY = """stars
- Delay -
active: false
- Duration - 
lowMin: 1000.0
lowMax: 1000.0
- Count - 
min: 0
max: 40
- Emission - 
lowMin: 0.0
lowMax: 0.0
highMin: 30.0
highMax: 30.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
- Life - 
lowMin: 0.0
lowMax: 0.0
highMin: 1200.0
highMax: 1200.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
independent: false
- Life Offset - 
active: false
independent: false
- X Offset - 
active: false
- Y Offset - 
active: false
- Spawn Shape - 
shape: square
- Spawn Width - 
lowMin: 0.0
lowMax: 0.0
highMin: 200.0
highMax: 200.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
- Spawn Height - 
lowMin: 0.0
lowMax: 0.0
highMin: 60.0
highMax: 60.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
- X Scale - 
lowMin: 0.0
lowMax: 0.0
highMin: 24.0
highMax: 24.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
- Y Scale - 
active: false
- Velocity - 
active: true
lowMin: 0.0
lowMax: 0.0
highMin: 60.0
highMax: 160.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
- Angle - 
active: true
lowMin: 0.0
lowMax: 0.0
highMin: 0.0
highMax: 360.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
- Rotation - 
active: false
- Wind - 
active: false
- Gravity - 
active: false
- Tint - 
colorsCount: 3
colors0: 1.0
colors1: 0.85
colors2: 0.2
timelineCount: 1
timeline0: 0.0
- Transparency - 
lowMin: 0.0
lowMax: 0.0
highMin: 1.0
highMax: 1.0
relative: false
scalingCount: 2
scaling0: 1.0
scaling1: 0.0
timelineCount: 2
timeline0: 0.0
timeline1: 1.0
- Options - 
attached: false
continuous: false
aligned: false
additive: true
behind: false
premultipliedAlpha: false
spriteMode: single
- Image Paths -
star.png

"""


def screen(w, h, colour, text, kind="rrect", radius=None):
    return shape_image(kind, w, h, colour, text, radius=radius)


def main():
    # textures loaded by file name
    save_png(screen(690, 322, (40, 90, 140), "", radius=0), "splashScreen/splashpage.png")
    save_png(screen(800, 160, (235, 195, 45), "LOGO"), "splashScreen/king_of.png")
    save_png(screen(500, 120, (60, 60, 75), "GAME"), "splashScreen/business.png")
    save_png(screen(1467, 100, (60, 60, 70), "", radius=30), "loadingBarBg.png")
    save_png(screen(1467, 100, (60, 175, 80), "", radius=30), "loadingBarFront.png")
    save_png(screen(690, 322, (230, 235, 240), "FAQ", radius=0), "bg_faq.png")
    save_png(screen(1200, 700, (250, 225, 120), "START-UP", radius=40), "all_skin/base_start_up.png")

    write_atlas("all_skin/all_skin_3x", all_skin())
    for lang in ("it", "en"):
        write_atlas("%s/localized_%s" % (lang, lang), localized())
    write_atlas("all_skin/animatedButtons", animated_buttons())
    write_atlas("all_skin/store", store())
    write_atlas("all_skin/addOnMap", add_on_map())
    write_atlas("all_skin/cars", cars())
    write_atlas("all_skin/section_icons", section_icons())
    write_atlas("all_skin/avatars", avatars())
    write_atlas("all_skin/dialog", dialog())
    write_atlas("all_skin/tutorial", tutorial())
    write_atlas("all_skin/research", research())
    write_atlas("all_skin/events", events())
    write_atlas("all_skin/spedizioni", spedizioni())
    write_atlas("all_skin/trading", trading())
    write_atlas("login_skin_3x/login_screen", login_screen())
    res, ordi, spec = structure_names()
    write_atlas("map/tilesets/structure_resident", [preview(n) for n in res], "structure_resident_previews")
    write_atlas("map/tilesets/structure_resident_rotated", [preview(n + "_r") for n in res],
                "structure_resident_rotated_previews")
    write_atlas("map/tilesets/structure_ordinary_l3", [preview(n) for n in ordi], "structure_ordinary_l3_previews")
    write_atlas("map/tilesets/structure_special_l3", [preview(n) for n in spec], "structure_special_l3_previews")
    make_map()

    with open(out("particles/stelle2.party"), "w") as f:
        f.write(PARTY)
    save_png(shape_image("disc", 16, 16, (255, 255, 255)), "particles/star.png")
    with open(out("clientCache.json"), "w") as f:
        f.write("{}\n")

    for name, freqs in SOUNDS.items():
        write_wav("sounds/%s.wav" % name, freqs)
    subprocess.check_call(["sox", "-q", "-n", "-r", "22050", "-c", "1", out("sounds/loop_bg.ogg"),
                           "synth", "4", "sine", "220", "sine", "277", "vol", "0.2", "fade", "0.2", "4", "0.2"])

    for dst, src in (("font/NunitoSans-Bold.ttf", "DejaVuSans-Bold.ttf"),
                     ("font/NunitoSans-Black.ttf", "DejaVuSans-Bold.ttf"),
                     ("font/Rubik-Regular.ttf", "DejaVuSans.ttf")):
        shutil.copyfile(os.path.join(FONT_DIR, src), out(dst))


if __name__ == "__main__":
    main()
