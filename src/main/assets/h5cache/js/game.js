// Offline copy served by the H5 cache layer for any URL ending in /js/game.js.
window.awGameCached = true;
