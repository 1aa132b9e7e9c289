// Offline copy of the game page script, served by the cache layer.
window.awGameAssets = "h5cache";
